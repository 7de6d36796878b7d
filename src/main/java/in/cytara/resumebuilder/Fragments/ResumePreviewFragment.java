package in.cytara.resumebuilder.Fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import in.cytara.resumebuilder.R;

import java.io.File;

/**
 * The tablet form of ResumesPreviewActivity: shows a saved PDF of the public "Resumes" folder in
 * HomeActivity's container, with the page number and page count in its toolbar.
 */
public class ResumePreviewFragment extends Fragment implements OnPageChangeListener {
    private String fileName;
    private Toolbar toolbar;
    private int currentPage = 0;

    public ResumePreviewFragment() {
        // Required empty public constructor
    }

    /** fileName is the PDF's name inside the "Resumes" folder, as ResumesPreviewActivity gets it. */
    public static ResumePreviewFragment newInstance(String fileName) {
        ResumePreviewFragment fragment = new ResumePreviewFragment();
        Bundle args = new Bundle();
        args.putString("filename", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_resumes_preview, container, false);
        fileName = getArguments().getString("filename");
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((TextView) view.findViewById(R.id.resume_title)).setText(fileName);
        // Restoring the saved copy is ResumesPreviewActivity's; the button has no work here.
        view.findViewById(R.id.floating_button_myresumes).setVisibility(View.GONE);

        File folder = Environment.getExternalStoragePublicDirectory("/Resumes/");
        ((PDFView) view.findViewById(R.id.pdfView)).fromFile(new File(folder, fileName))
                .defaultPage(currentPage)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(getActivity()))
                .load();
        return view;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPage = page;
        toolbar.setTitle(String.format("%s %s / %s", fileName, (page + 1), pageCount));
    }
}
