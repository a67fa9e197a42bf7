/*
 * Timer item of a scene, holding a "first:second" time string, a name, an image, a scene id and a
 * list of repeat days. Both the time and the days are packed into ints only when read. The id is a
 * random UUID created on first access when empty.
 */
package com.calvemex.netsdk.model;

import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

/**
 * 场景中的定时项
 */

public class Timing {

    /**
     * 定时id
     */
    private String id;

    /**
     * 定时时间，如 10:30
     */
    private String time;

    /**
     * 定时名称
     */
    private String name;

    /**
     * 执行频率
     */
    private List<Integer> frequency;

    /**
     * 定时图标
     */
    private String image;


    /**
     * 场景id
     */
    private String sceneId;

    public String getId() {
        // The generated UUID is stored, so the timer keeps one id after the first call.
        if (TextUtils.isEmpty(id))
            id = UUID.randomUUID().toString();
        return id;
    }

    /**
     * @param time 以 ":" 分隔的时间
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * @return 第二段 << 8 | 第一段
     */
    public int getTime() {
        // Parsed on every call. For example, "10:30" gives 30 << 8 | 10 = 7690. A null time throws
        // NullPointerException, a string without ":" throws ArrayIndexOutOfBoundsException, and
        // non-digits throw NumberFormatException.
        int min, sec;

        String parts[] = time.split(":");

        sec = Integer.parseInt(parts[1]);
        min = Integer.parseInt(parts[0]);

        return sec << 8 | min;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getFrequency() {
        // Only bits 0 to 6 survive. For example, [0, 3, 6] gives 1 | 8 | 64 = 73.
        // Throws if frequency is null.
        int loop = 0;
        for (int i = 0; i < frequency.size(); i++) {
            loop = loop | (1 << frequency.get(i));
        }
        return loop & 0x7f;
    }

    public void setFrequency(List<Integer> frequency) {
        // Stored as given. getFrequency reads it, and throws if it is still null.
        this.frequency = frequency;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
