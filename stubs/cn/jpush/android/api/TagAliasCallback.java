package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push SDK's alias callback (a push service, not rebuilt): 0 means the alias is
 * set.
 */
public interface TagAliasCallback {
    void gotResult(int resultCode, String alias, Set<String> tags);
}
