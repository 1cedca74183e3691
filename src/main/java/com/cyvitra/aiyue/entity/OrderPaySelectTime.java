/*
 * Mutable slot for a time picker: the time text, a bookable flag and a select value, each with a
 * getter and a setter, so code can build and change slots.
 */
package com.cyvitra.aiyue.entity;

public class OrderPaySelectTime {
    private String time;
    /** 1 bookable, 0 not. */
    private int tag;
    private int select;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
