package com.welvivel.bangmamatao.personal;

/**
 * 任务状态变了 (应用下载任务完成), 签到页收到后重新读取任务.
 */
public class GetTaskEvent {
}
