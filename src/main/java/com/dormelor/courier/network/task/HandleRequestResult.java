/*
 * Carries a network task's result: status code, response text and a flag for whether it came from
 * the server.
 */
package com.dormelor.courier.network.task;

// 网络任务返回结果
public class HandleRequestResult {
	public boolean isFromQsServer;
	public int statusCode;
	public String resultData;
}
