/*
 * A mutable record of one junk entry. Its path, name and type are fixed, and its size can be
 * updated while it is measured. It also carries a status code and a selection flag.
 */
package vip.qqf.system.cleaner;

/**
 * One junk entry that the junk scan found: a file or a whole cache folder, with its size.
 * Items start selected; the user may untick them before cleaning.
 */
public class JunkItem {
    /** Still being measured (a folder whose size grows). */
    public static final int STATUS_SCANNING = 0;
    /** Measured: the size is final. */
    public static final int STATUS_DONE = 1;

    private final String path;
    private final String name;
    private final String type;
    /**
     * setSize lets the size grow while a folder is measured.
     */
    private long size;
    /**
     * There is no setter, so the status keeps the value given at construction.
     */
    private int status;
    /**
     * True from the start, so a new item counts as picked until setSelected(false) is called.
     */
    private boolean selected = true;

    public JunkItem(String path, String name, String type, long size, int status) {
        this.path = path;
        this.name = name;
        this.type = type;
        this.size = size;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
