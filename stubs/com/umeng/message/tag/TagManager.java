// Stand-in for the Umeng push SDK's TagManager: keeps the device's tags locally (no server) and
// answers on a background thread, as the SDK does.
package com.umeng.message.tag;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    private static final int MAX_TAGS = 64;

    private final Set<String> mTags = new LinkedHashSet<>();
    private final ExecutorService mCallbacks = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "umeng-tags");
        t.setDaemon(true);
        return t;
    });

    public void addTags(TCallBack cb, String... tags) {
        boolean ok;
        ITagManager.Result result = new ITagManager.Result();
        synchronized (mTags) {
            Set<String> next = new LinkedHashSet<>(mTags);
            next.addAll(Arrays.asList(tags));
            ok = next.size() <= MAX_TAGS;
            if (ok) {
                mTags.addAll(next);
            }
            result.remain = MAX_TAGS - mTags.size();
        }
        MobclickAgent.record("push addTags tags=" + Arrays.toString(tags) + " success=" + ok + " remain=" + result.remain);
        final boolean success = ok;
        mCallbacks.execute(() -> cb.onMessage(success, result));
    }

    public void deleteTags(TCallBack cb, String... tags) {
        ITagManager.Result result = new ITagManager.Result();
        synchronized (mTags) {
            mTags.removeAll(Arrays.asList(tags));
            result.remain = MAX_TAGS - mTags.size();
        }
        MobclickAgent.record("push deleteTags tags=" + Arrays.toString(tags) + " remain=" + result.remain);
        mCallbacks.execute(() -> cb.onMessage(true, result));
    }

    public void getTags(TagListCallBack cb) {
        List<String> copy;
        synchronized (mTags) {
            copy = new ArrayList<>(mTags);
        }
        MobclickAgent.record("push getTags count=" + copy.size());
        mCallbacks.execute(() -> cb.onMessage(true, copy));
    }
}
