/*
 * Filled only by ForumManager.getStatistics. Boxed Longs let an absent counter stay distinct from
 * 0.
 */
package com.wellaren.model.forum;

/**
 * The forum's counters; each is null when the forum did not send it.
 */
public class ForumStatistics {
    public Long totalThreads;
    public Long totalPosts;
    public Long totalMembers;
    public Long activeMembers;
    public Long totalOnline;
    public Long guestOnline;
}
