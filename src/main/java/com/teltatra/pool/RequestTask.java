/*
 * Completes a scene request. On success it passes the SceneData held in data to
 * GameConfig.flushAll and records otherResult in GameConfig.lastStatus.
 */
package com.teltatra.pool;

import com.teltatra.tasks.BoundErrorTask;
import com.teltatra.tasks.ChainTask;
import com.teltatra.tasks.ValueTask;

public class RequestTask extends BoundErrorTask
{
 public static RequestTask create(ChainTask owner, ValueTask callback, Message data, int status)
 {
  return new RequestTask().init(owner, callback, data, status);
 }

 public RequestTask()
 {
 }

 @Override
 public boolean isOk()
 {
  // data must hold a SceneData, or this cast throws a ClassCastException.
  GameConfig.flushAll((SceneData)this.data);
  GameConfig.lastStatus = this.otherResult;
  return true;
 }

 public final RequestTask init(ChainTask taskQueue, ValueTask errorTask, Message request, int index)
 {
  super.bind(taskQueue, errorTask, request, index);
  return this;
 }
}
