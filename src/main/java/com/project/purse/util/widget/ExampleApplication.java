package com.project.purse.util.widget;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 活体检测的动作配置
 */
public class ExampleApplication {

    /** 活体动作列表 */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
    /** 动作是否随机 */
    public static boolean isLivenessRandom = false;
}
