package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.MyContactData;

import java.util.ArrayList;
import java.util.Random;

/**
 * One entry of the recents list. After grouping it can stand for several consecutive calls of one
 * number, whose call-log ids are all in listCallId. It is handed to the detail screen as a
 * Parcelable.
 */
public class CallLogInfo implements Parcelable {
    private String number;
    private String name;
    /**
     * When the call started, in milliseconds.
     */
    private long date;
    /**
     * In seconds.
     */
    private long duration;
    /**
     * One of CallLog.Calls.*_TYPE.
     */
    private int callType;
    private String location;
    private boolean contactExist;
    /**
     * Call-log _ID values of the calls this entry stands for.
     */
    private ArrayList<String> listCallId = new ArrayList<>();
    /**
     * Placeholder avatar index, 0 to 4.
     */
    private int random;
    private boolean checked;

    public CallLogInfo() {
        random = new Random().nextInt(5);
    }

    protected CallLogInfo(Parcel in) {
        number = in.readString();
        name = in.readString();
        date = in.readLong();
        duration = in.readLong();
        callType = in.readInt();
        location = in.readString();
        contactExist = in.readByte() != 0;
        listCallId = in.createStringArrayList();
        // Read back rather than drawn again, so the detail screen shows the same avatar.
        random = in.readInt();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(name);
        dest.writeLong(date);
        dest.writeLong(duration);
        dest.writeInt(callType);
        dest.writeString(location);
        dest.writeByte((byte) (contactExist ? 1 : 0));
        dest.writeStringList(listCallId);
        dest.writeInt(random);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallLogInfo> CREATOR = new Creator<CallLogInfo>() {
        @Override
        public CallLogInfo createFromParcel(Parcel in) {
            return new CallLogInfo(in);
        }

        @Override
        public CallLogInfo[] newArray(int size) {
            return new CallLogInfo[size];
        }
    };

    /**
     * The photo Uri of the contact having this number, or null; the avatar view falls back to the
     * placeholder picked by random.
     */
    public Object getContactPhoto(Context context) {
        return MyContactData.getPhoto(context, number);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isContactExist() {
        return contactExist;
    }

    public void setContactExist(boolean contactExist) {
        this.contactExist = contactExist;
    }

    public ArrayList<String> getListCallId() {
        return listCallId;
    }

    public void setListCallId(ArrayList<String> listCallId) {
        this.listCallId = listCallId;
    }

    public int getRandom() {
        return random;
    }

    public void setRandom(int random) {
        this.random = random;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
