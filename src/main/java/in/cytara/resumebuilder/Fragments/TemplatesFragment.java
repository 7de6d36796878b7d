/*
 * Builds four resume template pages and shows them in a Customeviewpager through
 * ResumePagerAdapter. Each page pairs an HTML asset with four colour entries. Swiping to a page
 * stores that page's default colour in AppConstants.selectedTemplateColor. The menu action clears
 * the templates table, stores AppConstants.pendingTemplateUrl with that colour, and returns home.
 * The lists are held in fields and refilled in onCreateView, and the database opened there is the
 * one the menu action writes to.
 */
package in.cytara.resumebuilder.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.Activities.HomeActivity;
import in.cytara.resumebuilder.Models.AppEntry;
import in.cytara.resumebuilder.Models.TemplateCategory;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.Utils.Customeviewpager;
import in.cytara.resumebuilder.adapters.ResumePagerAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.util.ArrayList;

public class TemplatesFragment extends Fragment {
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Context context;
    private Customeviewpager pager;
	public AdView adView;
    private ResumeDatabase dbHelper;

    /**
     * themesPageN holds the colour entries for page N, and pages holds one TemplateCategory per
     * page in pager order.
     */
    ArrayList<AppEntry> themesPage0 = new ArrayList<AppEntry>();
ArrayList<AppEntry> themesPage1 = new ArrayList<AppEntry>();
ArrayList<AppEntry> themesPage2 = new ArrayList<AppEntry>();
ArrayList<AppEntry> themesPage3 = new ArrayList<AppEntry>();
ArrayList<TemplateCategory> pages = new ArrayList<TemplateCategory>();
protected static final int[] gridSpans = new int[]{1, 1, 1, 1};

/**
 * Every entry pairs a drawable swatch and its hex colour with the page's asset URL. The first
 * entry of each list is that page's default colour.
 */
private void addPage2Themes() {
themesPage2.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.green), "#8fbc8f",
"file:///android_asset/BaseHtml2.html"));
themesPage2.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.yellow), "#FFA500",
"file:///android_asset/BaseHtml2.html"));
themesPage2.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.thickyellow), "#CF8A05",
"file:///android_asset/BaseHtml2.html"));
themesPage2.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.blue), "#22ABF9",
"file:///android_asset/BaseHtml2.html"));
}

/**
 * Page 1 starts with "#CF8A05", which matches the colour onPageSelected sets for index 1.
 */
private void addPage1Themes() {
themesPage1.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.thickyellow), "#CF8A05", "file:///android_asset/BaseHtml1.html"));
themesPage1.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.green), "#8fbc8f", "file:///android_asset/BaseHtml1.html"));
themesPage1.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.blue), "#22ABF9", "file:///android_asset/BaseHtml1.html"));
themesPage1.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.yellow), "#FFA500", "file:///android_asset/BaseHtml1.html"));
}

/**
 * Page 0 starts with "#FFA500". onCreateView takes this first entry as the starting colour.
 */
private void addPage0Themes() {
themesPage0.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.yellow), "#FFA500", "file:///android_asset/BaseHtml.html"));
themesPage0.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.thickyellow), "#CF8A05", "file:///android_asset/BaseHtml.html"));
themesPage0.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.green), "#8fbc8f", "file:///android_asset/BaseHtml.html"));
themesPage0.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.blue), "#22ABF9", "file:///android_asset/BaseHtml.html"));
}

/**
 * Order fixes the pager index: index 0 is BaseHtml.html and indices 1 to 3 are BaseHtml1 to
 * BaseHtml3. It must run after the addPageNThemes calls have filled the lists.
 */
private void buildPages() {
    pages.add(new TemplateCategory("file:///android_asset/BaseHtml.html", themesPage0));
pages.add(new TemplateCategory("file:///android_asset/BaseHtml1.html", themesPage1));
pages.add(new TemplateCategory("file:///android_asset/BaseHtml2.html", themesPage2));
pages.add(new TemplateCategory("file:///android_asset/BaseHtml3.html", themesPage3));
}

private void setupPager() {
// The adapter gets the activity's support fragment manager together with the pages list built
// above.
pager.setAdapter(new ResumePagerAdapter(getActivity().getSupportFragmentManager(),getActivity(),pages));
pager.setAnimationEnabled(true);
pager.setFadeEnabled(true);
pager.setFadeFactor(0.6f);
}

    public TemplatesFragment() {

    }

    public static TemplatesFragment newInstance() {
        TemplatesFragment fragment = new TemplatesFragment();
        return fragment;
    }

	/**
	 * Page 3 starts with "#22ABF9", the colour onPageSelected sets for index 3.
	 */
	private void addPage3Themes() {
  themesPage3.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.blue), "#22ABF9", "file:///android_asset/BaseHtml3.html"));
  themesPage3.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.green), "#8fbc8f", "file:///android_asset/BaseHtml3.html"));
  themesPage3.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.thickyellow), "#CF8A05", "file:///android_asset/BaseHtml3.html"));
  themesPage3.add(new AppEntry(getActivity().getResources().getDrawable(R.drawable.yellow), "#FFA500", "file:///android_asset/BaseHtml3.html"));
 }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_templates, container, false);
        dbHelper = new ResumeDatabase(getActivity());
        // Opened here so the menu action can clear and insert templates without opening it again.
        dbHelper.openDatabase();
        context = getActivity();
// handle shared prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        prefsEditor = prefs.edit();
        AppConstants.headerView.setText("Templates");
	// The lists are fields, so they outlive a recreated view, for example when returning from the
	// back stack. Without these clears, each onCreateView would append another four pages of four
	// entries each.
	themesPage0.clear();
themesPage1.clear();
themesPage2.clear();
themesPage3.clear();
pages.clear();
	addPage0Themes();
addPage1Themes();
addPage2Themes();
addPage3Themes();
buildPages();
        AppConstants.footerView.setText("Templates");
        pager = (Customeviewpager) rootView.findViewById(R.id.customeview_pager);
       //AdLayout configuration
			adView = (AdView) rootView.findViewById(R.id.adView);
			// Ads load only when "checksubscription" is false or missing; otherwise the ad view is
			// hidden.
			if (prefs.getBoolean("checksubscription", false)==false) {
							AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			AdListener adListener = new AdListener() {
			  @Override
			  public void onAdLoaded() {
				super.onAdLoaded();
			  }
			  @Override
			  //method that gets executed upon failure of loading Ad
			  public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			  }
			};
			adView.setAdListener(adListener);
			}
			else
			{
					adView.setVisibility(View.GONE);
	}
	// The pager opens on page 0, so the starting colour is that page's first entry, "#FFA500".
	// This matches what onPageSelected sets for index 0.
	AppConstants.selectedTemplateColor = themesPage0.get(0).getColor();
	setupPager();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				String color;
				if(index == 0) {
					color = "#FFA500";
				}
				else if(index == 1) {
					color = "#CF8A05";
				}
				else if(index == 2) {
					color = "#8fbc8f";
				}
				else if(index == 3) {
					color = "#22ABF9";
				}
				else {
					return;
				}
				// Besides the first page's colour set in onCreateView, only this writes it. The menu action
				// refuses to save while it is still null.
				AppConstants.selectedTemplateColor = color;
			}
			@Override
			public void onPageScrolled(int pos, float posOffSet, int posOffSetPx) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
// skipped on tablet screens
		if(isTablet()) {
			return ;
		}
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.templetes_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_templets) {
            // Both the URL and the colour must be non-null. A URL that is empty or equals "null"
            // in any letter case, such as "NULL", still clears the table and returns home, but
            // inserts nothing.
            String pendingTemplet = AppConstants.pendingTemplateUrl;
            String color = AppConstants.selectedTemplateColor;
            if(pendingTemplet != null && color != null) {
// clear template table
                if(dbHelper != null) {
                    dbHelper.clearTemplets();
// if the string is empty do not add to templates table
                    if(!pendingTemplet.equalsIgnoreCase("") && !pendingTemplet.equalsIgnoreCase("null")) {
                        dbHelper.insertTemplet(pendingTemplet, color);
                    }
                    ((HomeActivity)getActivity()).showHomeFragment();
                }
            } else {
                Toast.makeText(getActivity(), "Please select template", Toast.LENGTH_SHORT).show();
            }
        }
        // The superclass result is returned for every item, action_templets included.
        return super.onOptionsItemSelected(item);
    }

    public boolean isTablet() {
		// Large and xlarge screens both count as tablets; small and normal do not.
		boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the shared footer title, since other screens write to the same view.
		AppConstants.footerView.setText("Templates");
	}

}
