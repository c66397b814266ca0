/*
 * Per-thread stack of objects being processed, used to detect endless recursion. push throws when
 * the object is already on the stack, first unwinding the stack down to that object to build the
 * chain in the message. pop must receive the top object and drops the thread's stack once it is
 * empty.
 */
package com.galberio.util;

import com.galberio.dynamic_util.StringUtil;

import java.util.LinkedList;
import java.util.Stack;

/** Keeps track of calls, for debugging recursive functions. */
public class CallStack
{
	private static ThreadLocal<Stack<Object>> stacks=new ThreadLocal<Stack<Object>>();
	public static void push(Object o)
	{
		Stack<Object> stack=stacks.get();
		if(stack==null)
		{
			stack=new Stack<Object>();
			stacks.set(stack);
		}
		// Example: with stack [a, b], push(a) pops b and a and reports "a -> b -> a".
		if(stack.contains(o))
		{
			// Found recursion
			LinkedList<Object> cs=new LinkedList<Object>();
			cs.add(o);
			Object o2;
			do
			{
				o2=stack.pop();
				cs.addFirst(o2);
			} while(o2!=o);
			String s=StringUtil.concat(cs, " -> ");
			throw new RuntimeException("Endless recursion: "+s);
		}
		stack.push(o);
	}
	public static void pop(Object o)
	{
		Stack<Object> stack=stacks.get();
		Object o2=stack.pop();
		if(o2!=o) throw new RuntimeException("Expected "+o+", got "+o2);
		if(stack.isEmpty()) stacks.set(null);
	}
}
