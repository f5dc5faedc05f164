package cc.kind.child.bean;

/**
 * Store Some state codes which existing in Homework
 * @see HomeworkStatus#showStatus
 * @see HomeworkStatus#scoreStatus
 * @see HomeworkStatus#sendMaxCount
 */
public class HomeworkStatus {
    /**
     * These are public fields with no accessors. Each starts at 0 until it is assigned.
     */
    public int scoreStatus;
    public int showStatus;
    public int sendMaxCount;
}
