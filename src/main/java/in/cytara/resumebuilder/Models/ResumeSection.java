/*
 * Carries one section row; the constructor takes the values in field order, and the getters hand
 * them back unchanged. There are no setters, so changing a section means building a new object.
 */
package in.cytara.resumebuilder.Models;

/**
 * One row of the sections table: section id, title (category), content, form, order
 * (checksections) and bullet flag.
 */
public class ResumeSection {
    int sectionId;
    String title;
    String content;
    String formType;
    /**
     * The section's position in the ordered list; this class neither checks nor renumbers it.
     */
    int sectionOrder;
    int bulletFlag;

    public ResumeSection(int sectionId, String title, String content, String formType, int sectionOrder, int bulletFlag) {
        this.sectionId = sectionId;
        this.title = title;
        this.content = content;
        this.formType = formType;
        this.sectionOrder = sectionOrder;
        this.bulletFlag = bulletFlag;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getFormType() {
        return formType;
    }

    public int getSectionOrder() {
        return sectionOrder;
    }

    public int getBulletFlag() {
        return bulletFlag;
    }
}
