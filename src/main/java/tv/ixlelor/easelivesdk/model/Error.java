/*
 * Describes an SDK error by level, component and phase, each an int from the constant groups here,
 * plus a description, an optional cause and an optional code and program id. The public
 * constructors pass through private setters that reject any int outside its group with
 * IllegalArgumentException; the Parcel constructor skips that check. toString renders the fields
 * as a JSON-like string. The Parcelable methods carry every field except the cause, which is
 * therefore null after an Error passes through an Intent such as the ixlelor.bridge.error
 * broadcast.
 */
package tv.ixlelor.easelivesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Error implements Parcelable {
    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };
    /**
     * Level, component and phase constants sit in separate hundreds (100s, 200s, 300s), so a
     * constant passed in the wrong argument, such as ON_RUNTIME as level, is rejected by the
     * setter.
     */
    public static final int LEVEL_FATAL = 100;
    public static final int LEVEL_WARNING = 101;
    public static final int COMPONENT_BRIDGE = 200;
    public static final int COMPONENT_EASE_LIVE = 201;
    public static final int COMPONENT_PLAYER = 202;
    public static final int COMPONENT_PLUGIN_BRIDGE = 203;
    public static final int COMPONENT_PLUGIN_PLAYER = 204;
    public static final int COMPONENT_PLUGIN_VIEW = 205;
    public static final int COMPONENT_VIEW = 206;

    public static final int ON_CREATE = 300;
    public static final int ON_RUNTIME = 301;

    /**
     * code and programId are set only through their public setters or a Parcel; they default to 0
     * and null.
     */
    private int code;
    private String programId;

    private int level;
    private int component;
    private int when;
    private String description;
    private Throwable originalError;

    public Throwable getOriginalError() {
        return originalError;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns null only for a level that bypassed setLevel, which the Parcel constructor allows;
     * getComponentString and getWhenString behave the same way.
     */
    public String getLevelString() {
        switch (this.level) {
            case LEVEL_FATAL:
                return "fatal";
            case LEVEL_WARNING:
                return "warning";
            default:
                return null;
        }
    }

    private void setLevel(int level) {
        if (level != LEVEL_FATAL && level != LEVEL_WARNING) {
            throw new IllegalArgumentException("Invalid level number: " + level);
        }
        this.level = level;
    }

    public String getComponentString() {
        switch (this.component) {
            case COMPONENT_BRIDGE:
                return "Bridge";
            case COMPONENT_EASE_LIVE:
                return "IxleLor";
            case COMPONENT_PLAYER:
                return "Player";
            case COMPONENT_PLUGIN_BRIDGE:
                return "BridgePlugin";
            case COMPONENT_PLUGIN_PLAYER:
                return "PlayerPlugin";
            case COMPONENT_PLUGIN_VIEW:
                return "ViewPlugin";
            case COMPONENT_VIEW:
                return "View";
            default:
                return null;
        }
    }

    public int getComponent() {
        return component;
    }

    private void setComponent(int component) {
        if (component != COMPONENT_BRIDGE
                && component != COMPONENT_EASE_LIVE
                && component != COMPONENT_PLAYER
                && component != COMPONENT_PLUGIN_BRIDGE
                && component != COMPONENT_PLUGIN_PLAYER
                && component != COMPONENT_PLUGIN_VIEW
                && component != COMPONENT_VIEW) {
            throw new IllegalArgumentException("Invalid component number: " + component);
        }
        this.component = component;
    }

    private String getWhenString() {
        switch (this.when) {
            case ON_CREATE:
                return "onCreate";
            case ON_RUNTIME:
                return "runtime";
            default:
                return null;
        }
    }

    public int getWhen() {
        return when;
    }

    private void setWhen(int when) {
        if (when != ON_CREATE && when != ON_RUNTIME) {
            throw new IllegalArgumentException("Invalid when number: " + when);
        }
        this.when = when;
    }

    public String getDescription() {
        return description;
    }

    private void setDescription(String description) {
        this.description = description;
    }

    /**
     * Validates level, then component, then when, so the first bad value decides which
     * IllegalArgumentException message is thrown.
     */
    public Error(int level, int component, int when, String description) {
        this.setLevel(level);
        this.setComponent(component);
        this.setWhen(when);
        this.setDescription(description);
    }

    public Error(int level, int component, int when, String description, Throwable e) {
        this(level, component, when, description);
        this.originalError = e;
    }

    @Override
    public String toString() {
        // Values are inserted without escaping, and a null description prints as "null". Example:
        // new Error(LEVEL_WARNING, COMPONENT_BRIDGE, ON_RUNTIME, "x") gives
        // {"level":"warning","component":"Bridge","when":"runtime","description":"x"}.
        return "{"
                + "\"level\":\"" + this.getLevelString() + "\","
                + "\"component\":\"" + this.getComponentString() + "\","
                + "\"when\":\"" + this.getWhenString() + "\","
                + "\"description\":\"" + this.getDescription() + "\""
                + "}";
    }

    /**
     * Reads fields in the order writeToParcel writes them, without the setters' range checks;
     * originalError is not in the parcel and stays null.
     */
    public Error(Parcel parcel) {
        this.level = parcel.readInt();
        this.component = parcel.readInt();
        this.when = parcel.readInt();
        this.description = parcel.readString();
        this.code = parcel.readInt();
        this.programId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.level);
        parcel.writeInt(this.component);
        parcel.writeInt(this.when);
        parcel.writeString(this.description);
        parcel.writeInt(this.code);
        parcel.writeString(this.programId);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }
}
