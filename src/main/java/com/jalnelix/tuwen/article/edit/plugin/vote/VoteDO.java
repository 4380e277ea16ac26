/*
 * Serializable vote payload, passed to and from the vote screen as the "vote_info" Intent extra
 * and stored as JSON inside item extras. voteDesc and optionList carry explicit JSON names.
 */
package com.jalnelix.tuwen.article.edit.plugin.vote;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class VoteDO implements Serializable {
    public String voteType = "0";
    public String voteTitle;
    @JSONField(name = "desc")
    public String voteDesc;
    @JSONField(name = "optionList")
    public ArrayList<voteOption> optionList;
    public String deadline;

    public static class voteOption implements Serializable {
        public String type = "0";
        public String name;
        public String count;
        public String url;
    }
}
