/*
 * Holds two parallel static arrays, emoji image file names and their Chinese display names, and
 * pairs them index by index into KeyValueRecord entries. initEmojis fills each array on first use
 * and leaves it alone afterwards. getEmojiList calls initEmojis itself, so callers need no
 * separate set-up step. Position i in one array must name the same emoji as position i in the
 * other.
 */
package com.melberia.emoji;

import com.melberia.model.KeyValueRecord;

import java.util.ArrayList;
import java.util.List;

// 表情管理
public final class EmojiData {
    /**
     * Image file names; null until initEmojis runs.
     */
    public static String[] emojiFileNames;
    public static String[] emojiNames;

    //初始化表情文件名和表情名称
    public static void initEmojis() {
        // Each array is filled only while it is null, so later calls keep whatever is already
        // assigned, including an array set from outside this class.
        if (emojiFileNames == null) {
            String[] emotions = {
                    "Smile.png",
                    "Wink.png",
                    "Sad.png",
                    "Ninja.png",
                    "Sick.png",
                    "Doubtful.png",
                    "Tongue.png",
                    "Confused.png",
                    "Angry.png",
                    "Kiss.png",
                    "Devil.png",
                    "Angel.png",
                    "Grin.png",
                    "Amazed.png",
                    "Cry.png",
                    "Nerd.png",
                    "Love.png",
                    "Party.png",
                    "Shy.png",
                    "Cool.png",
                    "Laugh.png",
                    "Speechless.png",
                    "Clown.png",
                    "Bored.png",
                    "Pirate.png",
                    "Santa.png",
                    "Karate.png",
                    "Vampire.png",
                    "Sweating.png",
                    "Frozen.png",
                    "Millionaire.png",
                    "Emo.png",
                    "Indian.png",
                    "Punk.png",
                    "Beaten.png",
                    "Wacky.png",
                    "new_Poor.png",
                    "new_Shame.png",
                    "new_Meal.png",
                    "new_Kry.png",
                    "new_Eat.png",
                    "new_Hunger.png",
                    "new_Angry.png",
                    "new_Sleepy.png",
                    "new_Climb.png",
                    "new_Kiss.png",
                    "new_Colored.png",
                    "new_Snicker.png",
                    "new_Mytreat.png",
                    "new_Doubt.png",
                    "new_Hug.png",
                    "new_Areola.png",
                    "new_GoodBye.png",
                    "new_Praise.png",
                    "new_Crazy.png",
                    "new_Happy.png",
                    "new_Giveflowers.png",
                    "new_Lovely.png",
                    "new_Horselaugh.png",
                    "new_Helpless.png"
            };
            emojiFileNames = emotions;
        }
        // Checked separately from the file names, so each array is created on its own first use.
        if (emojiNames == null) {
            String[] emotionName = {
                    "微笑",
                    "眨眼",
                    "伤心",
                    "忍者",
                    "恶心",
                    "怀疑",
                    "吐舌",
                    "迷糊",
                    "愤怒",
                    "亲吻",
                    "魔鬼",
                    "天使",
                    "笑",
                    "惊恐",
                    "哭",
                    "书呆子",
                    "爱",
                    "社交聚会",
                    "害羞",
                    "酷",
                    "大笑",
                    "无语",
                    "小丑",
                    "无聊",
                    "海盗",
                    "圣诞老人",
                    "空手道",
                    "吸血鬼",
                    "出汗",
                    "冻结",
                    "富翁",
                    "伊莫",
                    "印度人",
                    "朋克",
                    "被揍",
                    "古怪",
                    "可怜",
                    "汗颜",
                    "快开饭",
                    "大哭",
                    "吃饭啦",
                    "肚子饿",
                    "发怒",
                    "犯困",
                    "爬爬",
                    "亲亲",
                    "色",
                    "偷笑",
                    "我请客",
                    "疑惑",
                    "拥抱安慰",
                    "晕",
                    "再见",
                    "赞一个",
                    "抓狂",
                    "开心",
                    "献花",
                    "可爱",
                    "傻笑",
                    "无奈"
            };
            emojiNames = emotionName;
        }

    }

    /**
     * Builds a new list on each call. For example, the record at index 0 gets "Smile.png" as its
     * key and "微笑" as its value.
     */
    public static List getEmojiList() {
        List emojiList = new ArrayList();
        initEmojis();
        // The loop is bounded by the file-name array, so the name array must be at least as long;
        // both hold 60 entries.
        for (int i = 0; i < emojiFileNames.length; i++) {
            KeyValueRecord obj = new KeyValueRecord();
            obj.key = emojiFileNames[i];
            obj.value = emojiNames[i];
            emojiList.add(obj);
        }
        return emojiList;
    }
}
