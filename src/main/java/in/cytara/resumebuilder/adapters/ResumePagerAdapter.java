/*
 * Supplies a ViewPager with one template preview fragment per TemplateCategory in the list it is
 * given. getCount sizes the pager from that list, and getItem builds a fresh fragment for a
 * position from that category's template URL and items. getItemPosition forces every page to be
 * rebuilt whenever the adapter is notified of a change. The list is held by reference, so the
 * caller changes pages by editing it and then notifying the adapter.
 */
package in.cytara.resumebuilder.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import in.cytara.resumebuilder.Fragments.TemplatePreviewFragment;
import in.cytara.resumebuilder.Fragments.TemplatePreviewFragment2;
import in.cytara.resumebuilder.Fragments.TemplatePreviewFragment3;
import in.cytara.resumebuilder.Fragments.TemplatePreviewFragment4;
import in.cytara.resumebuilder.Models.TemplateCategory;

import java.util.ArrayList;

public class ResumePagerAdapter extends FragmentStatePagerAdapter{
    private Context context;
    /**
     * Shared with the caller, not copied; it may be null, which getCount treats as no pages.
     */
    private ArrayList<TemplateCategory> templatePages;


    public ResumePagerAdapter(FragmentManager fm,Context context, ArrayList<TemplateCategory> templatePages) {
        super(fm);
        this.context = context;
        this.templatePages = templatePages;
    }

    // Pages are always recreated on refresh
    @Override
    public int getItemPosition(Object object) {
        // No fragment is ever reported at an unchanged position, so notifyDataSetChanged discards
        // the saved pages and asks getItem again for each visible position.
        return POSITION_NONE;
    }


    @Override
    public Fragment getItem(int position) {

        // Only positions 0–3 have their own fragment. The page count comes from the list size, so a fifth
        // or later category uses the first preview fragment.
        switch (position) {
            case 0:
                return TemplatePreviewFragment.newInstance(context,templatePages.get(position).getTemplateUrl(),templatePages.get(position).getItems(),position);
            case 1:
                return TemplatePreviewFragment2.newInstance(context,templatePages.get(position).getTemplateUrl(),templatePages.get(position).getItems(),position);


            case 2:
                return TemplatePreviewFragment3.newInstance(context,templatePages.get(position).getTemplateUrl(),templatePages.get(position).getItems(),position);


            case 3:
                return TemplatePreviewFragment4.newInstance(context,templatePages.get(position).getTemplateUrl(),templatePages.get(position).getItems(),position);

            default:
                return TemplatePreviewFragment.newInstance(context,templatePages.get(position).getTemplateUrl(),templatePages.get(position).getItems(),position);
        }


    }

    @Override
    public Object instantiateItem(View container, int position) {

        return super.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The objects come from instantiateItem, which here returns Fragments. A page matches when
        // the fragment's root view is the given view, and a null object never matches.
        return o != null && ((Fragment) o).getView() == view;
    }

    @Override
    public int getCount() {
        if (templatePages == null)
            return 0;
        else
            return templatePages.size();
    }


}
