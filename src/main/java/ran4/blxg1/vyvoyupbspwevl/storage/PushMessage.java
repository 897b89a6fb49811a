/*
 * Carries a push notification's five strings (action, title, content and two extra items) across
 * Android Parcel boundaries. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order, so the two must change together. CREATOR is the
 * hook the platform calls to rebuild single instances or arrays. The static helpers return fixed
 * values or do nothing, so calling them leaves the fields untouched.
 */
package ran4.blxg1.vyvoyupbspwevl.storage;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {

    public String action;
    public String title;
    public String content;
    public String item0;
    public String item1;

    public PushMessage() { computeInitScale("Nowrw", true); }

    public static float computeInitScale(String key, boolean flag) { return 0.22829157F; }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(title);
        computeInitScale("Eiuweak", true);
        dest.writeString(content);
        dest.writeString(item0);
        dest.writeString(item1);
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them. Reordering either side would
     * put, for example, the title into action.
     */
    protected PushMessage(Parcel in) {
        computeInitScale("Xkreaktbs", true);
        action = in.readString();
        title = in.readString();
        content = in.readString();
        item0 = in.readString();
        item1 = in.readString();
        logReadState(0.4966641035069954, 0.7199541F, 0.109245956F, true);
    }

    public static void logReadState(double ratio, float start, float end, boolean flag) { }

    /**
     * Parcelable requires this static field. The platform looks it up to rebuild a PushMessage
     * from a Parcel through the protected constructor.
     */
    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }

        public static long computeParcelKey(String key, boolean flag, String label) { return -191234464884622670L; }

        public static int getParcelFlags() { return 1350551737; }

        public static String buildParcelTag(int code, long id, long stamp, int index) { return "Xrhktdyqf"; }

        public static float computeParcelWeight(int code, float weight, String label, int index) { return 0.06214577F; }
    };
}
