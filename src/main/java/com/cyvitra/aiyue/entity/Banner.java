/*
 * Holds a list of strings under data, with no other fields.
 */
package com.cyvitra.aiyue.entity;

import java.util.List;

public class Banner {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
