/*
 * First-in first-out queue whose Put and Get each hold a one-permit semaphore used as a mutex, so
 * background tasks and the Unity reader can share it. Get returns null when the queue is empty
 * instead of waiting.
 */
package com.galvarex;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Semaphore;

public class LockedQueue<T>
{
	private Semaphore m_semaphore;
	private Queue<T> m_queue;

	public LockedQueue()
	{
		m_semaphore = new Semaphore(1);
		m_queue = new LinkedList<T>();
	}
	
	public void Put(T item)
	{
		try
		{
			m_semaphore.acquireUninterruptibly();
			m_queue.offer(item);
		}
		finally
		{
			m_semaphore.release();
		}
	}
	
	public T Get()
	{
		T item = null;
		try
		{
			m_semaphore.acquireUninterruptibly();
			if (!m_queue.isEmpty())
				item = m_queue.poll();
		}
		finally
		{
			m_semaphore.release();
		}
		return item;
	}
}
