package in.cytara.resumebuilder.Utils;

/**
 * The kind of a ResumeItem. ResumeItem sends it through a Parcel by its ordinal, so new constants
 * go at the end.
 */
public enum ItemType {
    WORK_EXPERIENCE,
    EDUCATION
}
