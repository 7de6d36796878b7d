package in.cytara.resumebuilder.Models;

/**
 * One entry of a Work Experience, Education or Multiple Items section: row id, parent section id,
 * position in the section (subid), title, subtitle, from and to dates, content and bullet flag.
 */
public class EducationItem {
    int id;
    int sectionId;
    int subsectionId;
    String title;
    String subtitle;
    String fromDate;
    String toDate;
    String contents;
    int bullets;

    public EducationItem(int id, int sectionId, int subsectionId, String title, String subtitle, String fromDate, String toDate, String contents, int bullets) {
        this.id = id;
        this.sectionId = sectionId;
        this.subsectionId = subsectionId;
        this.title = title;
        this.subtitle = subtitle;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.contents = contents;
        this.bullets = bullets;
    }

    public int getId() {
        return id;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getSubsectionId() {
        return subsectionId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getContents() {
        return contents;
    }

    public int getBullets() {
        return bullets;
    }
}
