/*
 * Holds the ratings that EvaluationsActivity parses and that JSDetail embeds; each DataBean is a
 * score, a text and a creation time, and it is Serializable so it can sit inside the Serializable
 * JSDetail.
 */
package com.cyvitra.aiyue.entity;

import java.io.Serializable;
import java.util.List;

public class Evaluation {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int score;
        private String content;
        private String createTime;

        public int getScore() {
            return score;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
