package com.abc.agency.baseapi.mo;

/**
 * 我收藏的笔记；取消收藏按 uuid 与 userId。
 */
public class CollectNotesMo {
    public long id;
    public String uuid;
    public long userId;
    public String name;
    public String createTime;
    public String imgUrls;
    public String videoUrl;
}
