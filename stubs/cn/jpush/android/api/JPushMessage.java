// Stand-in for the JPush SDK (no registry serves it): the answer of an alias/tag/mobile operation,
// read from the extras JPushInterface broadcasts.
package cn.jpush.android.api;

import android.os.Bundle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JPushMessage {
    private final String alias;
    private final Set<String> tags;
    private final String checkTag;
    private final boolean tagCheckStateResult;
    private final String mobileNumber;
    private final int errorCode;
    private final int sequence;

    public JPushMessage(Bundle extras) {
        List<String> tagList = extras.getStringArrayList("tags");
        alias = extras.getString("alias");
        tags = tagList == null ? null : new HashSet<>(tagList);
        checkTag = extras.getString("checkTag");
        tagCheckStateResult = extras.getBoolean("tagCheckStateResult");
        mobileNumber = extras.getString("mobileNumber");
        errorCode = extras.getInt("errorCode");
        sequence = extras.getInt("sequence");
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias=" + alias + ", tags=" + tags
                + ", checkTag=" + checkTag + ", tagCheckStateResult=" + tagCheckStateResult
                + ", mobileNumber=" + mobileNumber + "}";
    }
}
