/*
 * Lists saved resume PDF files in a RecyclerView, each row showing the file name, its
 * last-modified date and a thumbnail of the first page. onCreateViewHolder inflates a
 * ResumeViewHolder, and bindHolder fills it, rendering the thumbnail through renderFirstPage on
 * every bind. Tapping a row opens the resume in one of two ways, chosen by isTablet: on large
 * screens as a ResumePreviewFragment inside the current activity, otherwise in
 * ResumesPreviewActivity.
 */
package in.cytara.resumebuilder.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import in.cytara.resumebuilder.Activities.ResumesPreviewActivity;
import in.cytara.resumebuilder.Fragments.ResumePreviewFragment;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class ResumesAdapter extends RecyclerView.Adapter{

    /**
     * The row count and all row contents come from this list. The constructor replaces this empty
     * default with the caller's list, so passing null makes getItemCount throw a
     * NullPointerException.
     */
    ArrayList<File> files = new ArrayList<File>();
    ArrayList<Bitmap> bitmaps;
    Context context;
    public ResumesAdapter(Context context, ArrayList<File> files, ArrayList<Bitmap> bitmaps){
        this.files = files;
        this.context = context;
        this.bitmaps = bitmaps;
    }
    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Renders page 0 at its size in PDF points, one bitmap pixel per point, so a 612 by 792 point
     * page gives a 612 by 792 ARGB_8888 bitmap. Any IOException from opening or parsing the file
     * is printed and turns into a null return, which leaves the row's thumbnail empty.
     */
    public Bitmap renderFirstPage(File f) {
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);

            PdfiumCore pdfiumCore = new PdfiumCore(context);
            PdfDocument pdfDocument;
            try {
                pdfDocument = pdfiumCore.newDocument(fd);
            } catch (IOException e) {
                // The descriptor is closed here because no document owns it yet; the rethrown
                // exception then reaches the outer handler.
                fd.close();
                throw e;
            }

            pdfiumCore.openPage(pdfDocument, 0);

            int width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
            int height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            pdfiumCore.renderPageBitmap(pdfDocument, bmp, 0, 0, 0, width, height);


            pdfiumCore.closeDocument(pdfDocument);
            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ResumeViewHolder inflateHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.resume_items, viewGroup, false);
        return new ResumeViewHolder(v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((ResumeViewHolder) viewHolder, i);
    }

    @SuppressLint("NewApi")
    public void bindHolder(final ResumeViewHolder holder, final int position) {
        holder.nameView.setText(files.get(position).getName());
        holder.thumbnail.setImageBitmap(renderFirstPage(files.get(position).getAbsoluteFile()));
        // DateUtils.formatDate receives the Date's default toString text.
        holder.dateView.setText(DateUtils.formatDate(""+new Date(files.get(position).lastModified())));
        // The listener keeps the position it was bound with and acts on the file at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                String filePath = ""+files.get(position).getAbsoluteFile();
                if(isTablet()){
                    // The row's context must be an AppCompatActivity whose layout has
                    // R.id.container. The preview is added to the back stack so that Back returns
                    // to the list.
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    ResumePreviewFragment myFragment = new ResumePreviewFragment();
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, ResumePreviewFragment.newInstance(files.get(position).getName())).addToBackStack(null).commit();

                }else {
                    Intent intent = new Intent(context, ResumesPreviewActivity.class);
                    // Both "file" and "path" carry the absolute path, one made by string
                    // concatenation of the File and one from getAbsolutePath.
                    intent.putExtra("file", filePath);
                    intent.putExtra("filename",files.get(position).getName());
                    intent.putExtra("path",files.get(position).getAbsolutePath());
                    context.startActivity(intent);
                }
            }
        });


    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    // true on large and xlarge screens
    public boolean isTablet() {
        // Keeps only the screen-size bits of screenLayout before comparing them.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Holds the thumbnail, name and date views, looked up once from resume_items so that binding
     * does no view lookups.
     */
    public class ResumeViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView dateView;
        private TextView nameView;
        public ResumeViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.pdfView);
            nameView = (TextView) view.findViewById(R.id.name_txt);
            this.dateView = (TextView) view.findViewById(R.id.txtv_date);

        }
    }

}
