package in.cytara.resumebuilder.Utils;

import java.util.List;

import in.cytara.resumebuilder.Models.EducationItem;
import in.cytara.resumebuilder.adapters.WorkExperienceAdapter2;

/**
 * Drag callback of the entry lists of EducationFragment, WorkExperienceFragment and
 * NewItemsFragment (tablets): ItemTouchCallback over WorkExperienceAdapter2's list. Each bind after
 * a drop saves the rows in the new order and reloads the preview.
 */
public class ItemTouchCallback2 extends ItemTouchCallback {

    public ItemTouchCallback2(WorkExperienceAdapter2 adapter) {
        super(adapter);
    }

    @Override
    protected List<EducationItem> items() {
        return WorkExperienceAdapter2.getWorkExperiences();
    }
}
