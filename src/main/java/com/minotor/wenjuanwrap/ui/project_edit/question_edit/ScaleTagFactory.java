/*
 * Builds ScaleTag values from an integer tag number. createTag switches over the eight constants
 * below and pairs each one with a fixed name and two opposite end phrases, with the negative
 * phrase first. Any other number falls through to a placeholder tag. Each call creates a new
 * ScaleTag.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import com.minotor.wenjuanwrap.models.ScaleTag;

public class ScaleTagFactory {

    /**
     * Tag numbers run from 1 to 8 with no gaps, and createTag's switch matches these exact values,
     * so renumbering changes which preset an existing number selects.
     */
    public static final int SCALE_TAG_CUSTOM = 1;

    public static final int SCALE_TAG_SATIS = 2;

    public static final int SCALE_TAG_AGREE = 3;

    public static final int SCALE_TAG_WILL = 4;

    public static final int SCALE_TAG_IMPORTANT = 5;

    public static final int SCALE_TAG_MATCH = 6;

    public static final int SCALE_TAG_SENSE = 7;

    public static final int SCALE_TAG_POSSIABLE = 8;

    public static ScaleTag createTag(int scaleTagNum) {
        ScaleTag scaleTag;
        switch (scaleTagNum) {
            case SCALE_TAG_CUSTOM:
                // The custom preset uses the same placeholder text for both ends that
                // ScoreTipActivity substitutes when the left or right field is saved empty.
                scaleTag = new ScaleTag(scaleTagNum, "自定义", "自定义内容", "自定义内容");
                break;
            case SCALE_TAG_SATIS:
                scaleTag = new ScaleTag(scaleTagNum, "满意度", "非常不满意", "非常满意");
                break;
            case SCALE_TAG_AGREE:
                scaleTag = new ScaleTag(scaleTagNum, "认同度", "非常不赞同", "非常赞同");
                break;
            case SCALE_TAG_WILL:
                scaleTag = new ScaleTag(scaleTagNum, "意愿度", "非常不愿意", "非常愿意");
                break;
            case SCALE_TAG_IMPORTANT:
                scaleTag = new ScaleTag(scaleTagNum, "重要度", "非常不重要", "非常重要");
                break;
            case SCALE_TAG_MATCH:
                scaleTag = new ScaleTag(scaleTagNum, "符合度", "非常不符合", "非常符合");
                break;
            case SCALE_TAG_SENSE:
                scaleTag = new ScaleTag(scaleTagNum, "感知度", "完全无感", "感受非常强烈");
                break;
            case SCALE_TAG_POSSIABLE:
                scaleTag = new ScaleTag(scaleTagNum, "可能性", "非常不可能", "非常可能");
                break;
            // Zero, negative and unlisted numbers keep their number but get an unknown name and
            // empty end phrases.
            default:
                // Other scale type
                scaleTag = new ScaleTag(scaleTagNum, "未知", "", "");
        }
        return scaleTag;
    }
}
