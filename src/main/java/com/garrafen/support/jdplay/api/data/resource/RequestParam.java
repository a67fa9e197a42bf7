/*
 * Holds one set of request values (id, name, level, type, paging info, a source with its id, a
 * version and two arbitrary payload objects) and carries them across Android Parcels. Values
 * change either through the plain setters or by calling edit(), adjusting the returned Editor and
 * calling commit(), which writes the Editor's values back into the same instance. writeToParcel
 * and the Parcel constructor must write and read the fields in exactly the same order. Each of the
 * two payloads is preceded by an int tag that picks Serializable or Parcelable handling. Equality
 * and hashing look only at id, name, type and level.
 */
package com.garrafen.support.jdplay.api.data.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("unused")
public class RequestParam implements Parcelable {

    /**
     * Tag written ahead of a payload that went through the Serializable path; a tag of 0 means no
     * payload follows.
     */
    private final int TypeParcelable = 1;
    /**
     * Tag for a Parcelable payload, which is followed by the payload's class name and then the
     * Parcelable itself.
     */
    private final int TypeSerializeable = 2;
    private String id;
    private String name;
    /**
     * parent and transportable may hold any object, but only Serializable or Parcelable values
     * survive writeToParcel; any other value is written as tag 0 and comes back null.
     */
    private Object parent;
    private Object transportable;
    private PageInfo pageInfo;
    private int level;
    private int type;
    private String ext1;
    private MusicSource musicSource;
    private int musicSourceId;
    /**
     * Set only through setVersion and carried through the Parcel; the Editor neither reads nor
     * writes it.
     */
    private int version;

    public RequestParam() {
        super();
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a change to either side must be
     * mirrored in the other, or every later field reads the wrong bytes.
     */
    private RequestParam(Parcel in) {
        id = in.readString();
        name = in.readString();
        level = in.readInt();
        // The source travels as its int id and is mapped back through MusicSource.valueOf.
        musicSource = MusicSource.valueOf(in.readInt());
        pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
        ext1 = in.readString();
        type = in.readInt();

        // This local shadows the type field, which was already set on the line above; it holds
        // only the payload tag.
        int type = in.readInt();
        switch (type) {
            case TypeParcelable:
                parent = in.readSerializable();
                break;
            // The class name written ahead of the Parcelable supplies the class loader
            // readParcelable needs; if the class cannot be loaded the stack trace is printed and
            // parent stays null.
            case TypeSerializeable:
                try {
                    parent = in.readParcelable(Class.forName(in.readString()).getClassLoader());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }

        // Reuses the same local for the transportable tag; tag 0 matches no case and leaves
        // transportable null.
        type = in.readInt();
        switch (type) {
            case TypeParcelable:
                transportable = in.readSerializable();
                break;
            case TypeSerializeable:
                try {
                    transportable = in.readParcelable(Class.forName(in.readString()).getClassLoader());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        // musicSourceId and version come last, after both payloads.
        musicSourceId = in.readInt();
        version = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getTransportable() {
        return transportable;
    }

    public Object getParent() {
        return parent;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public String getExt1() {
        return ext1;
    }

    /**
     * Returns a new Editor seeded with this instance's current values; nothing on this instance
     * changes until commit() is called.
     */
    public Editor edit() {
        return new Editor(this);
    }

    @Override
    public int hashCode() {
        // Multiplies the id and name hashes by 37 and adds type and level, the same four fields
        // equals compares, so equal objects hash alike; e.g. id "a" (hash 97), name null, type 2
        // and level 1 give 97*37 + 0 + 2 + 1 = 3592.
        int p = 37;
        return (id != null ? id.hashCode() * p : 0) + (name != null ? name.hashCode() * p : 0) + type + level;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RequestParam) {
            RequestParam pr = (RequestParam) o;
            // A null id or name only equals null; parent, payloads, pageInfo, source,
            // musicSourceId and version are ignored.
            return (id == null ? pr.id == null : id.equals(pr.id))
                    && (name == null ? pr.name == null : name.equals(pr.name))
                    && type == pr.type && level == pr.level;
        } else {
            return false;
        }
    }

    private RequestParam(Editor editor) {
        id = editor.id;
        name = editor.name;
        parent = editor.parent;
        level = editor.level;
        pageInfo = editor.pageInfo;
    }

    /**
     * Inner class, so each Editor is tied to an enclosing RequestParam; it buffers changes in its
     * own fields, and every put method returns the Editor so calls can be chained.
     */
    public class Editor {
        private String id;
        private int musicSourceId;
        private String name;
        private Object parent;
        private Object transportable;
        private PageInfo pageInfo;
        private MusicSource musicSource;
        private int level;
        private int type;
        private String ext1;
        private RequestParam pr;

        private Editor() {
        }

        /**
         * Copies the target's values so that fields left untouched keep them on commit, and
         * remembers the target in pr.
         */
        private Editor(RequestParam pr) {
            this.parent = pr.parent;
            this.name = pr.name;
            this.id = pr.id;
            this.level = pr.level;
            this.pageInfo = pr.pageInfo;
            this.musicSource = pr.musicSource;
            this.type = pr.type;
            this.transportable = pr.transportable;
            this.pr = pr;
            this.ext1 = pr.ext1;
        }

        public Editor putId(String id) {
            this.id = id;
            return this;
        }

        public Editor putName(String name) {
            this.name = name;
            return this;
        }

        public Editor putParent(Object parent) {
            this.parent = parent;
            return this;
        }

        public Editor putLevel(int level) {
            this.level = level;
            return this;
        }

        public Editor putMusicSource(MusicSource musicSource) {
            this.musicSource = musicSource;
            return this;
        }
        public Editor putMusicSourceId(int musicSourceId) {
            this.musicSourceId = musicSourceId;
            return this;
        }

        public Editor putPageInfo(PageInfo pageInfo) {
            this.pageInfo = pageInfo;
            return this;
        }

        public Editor putType(int type) {
            this.type = type;
            return this;
        }

        public Editor putExt1(String ext1) {
            this.ext1 = ext1;
            return this;
        }

        public Editor putTransportable(Object transportable) {
            this.transportable = transportable;
            return this;
        }

        /**
         * Writes each buffered value into the instance the Editor was created from and returns
         * that same instance, not a copy; version is left unchanged. Calling it again reapplies
         * the same values.
         */
        public RequestParam commit() {
            pr.name = name;
            pr.id = id;
            pr.musicSourceId = musicSourceId;
            pr.level = level;
            pr.pageInfo = pageInfo;
            pr.musicSource = musicSource;
            pr.type = type;
            pr.ext1 = ext1;
            pr.parent = parent;
            pr.transportable = transportable;
            return pr;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the layout the Parcel constructor reads back.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(level);
        // musicSource must be non-null here, because its id is read in order to write it.
        dest.writeInt(musicSource.getId());
        dest.writeParcelable(pageInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(ext1);
        dest.writeInt(type);

        // Serializable is tested first, so an object implementing both interfaces is written as
        // Serializable; a null payload fails both tests and gets tag 0.
        if (parent instanceof Serializable) {
            dest.writeInt(TypeParcelable);
            dest.writeSerializable((Serializable) parent);
        } else if (parent instanceof Parcelable) {
            dest.writeInt(TypeSerializeable);
            // The class name lets the reader load the class and use its class loader to rebuild
            // the Parcelable.
            dest.writeString(parent.getClass().getName());
            dest.writeParcelable((Parcelable) parent, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
            dest.writeInt(0);
        }

        if (transportable instanceof Serializable) {
            dest.writeInt(TypeParcelable);
            dest.writeSerializable((Serializable) transportable);
        } else if (transportable instanceof Parcelable) {
            dest.writeInt(TypeSerializeable);
            dest.writeString(transportable.getClass().getName());
            dest.writeParcelable((Parcelable) transportable, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(musicSourceId);
        dest.writeInt(version);
    }

    /**
     * Factory the Parcel framework uses to rebuild instances; it delegates to the private Parcel
     * constructor.
     */
    public static final Creator<RequestParam> CREATOR = new Creator<RequestParam>() {
        @Override
        public RequestParam[] newArray(int size) {
            return new RequestParam[size];
        }

        @Override
        public RequestParam createFromParcel(Parcel source) {
            return new RequestParam(source);
        }
    };

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMusicSource(MusicSource musicSource) {
        this.musicSource = musicSource;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public MusicSource getMusicSource() {
        return musicSource;
    }

    public int getMusicSourceId() {
        return musicSourceId;
    }

    public void setMusicSourceId(int musicSourceId) {
        this.musicSourceId = musicSourceId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
