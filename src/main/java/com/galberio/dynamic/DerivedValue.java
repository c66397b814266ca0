/*
 * Runs recomputations of derived values using per-thread state. start pushes the value onto a
 * thread-local evaluation stack, runs evaluate and pops it again, so getCurrentEvaluator can
 * report which value is evaluating in the thread. Inputs are kept in dynamicValue and released by
 * stop, which each start calls first, so every evaluation begins with none. A static registry
 * holds every live instance, and a shared deferral set lets startNow run queued starts as one
 * batch.
 */
package com.galberio.dynamic;

import com.galberio.dynamic_util.CountStrings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Stack;

/**
 * The purpose of DerivedValue is to implement an update mechanism that makes
 * sure that updates are being implemented in the right order without
 * programming work up the dependencies. A DerivedValue must have a method
 * evaluate() that implements the calculation. The evaluation is done when
 * start() is called, for example when a DynamicValue that the DerivedValue
 * depends on is updated.
 */
public abstract class DerivedValue extends DynamicValue
{
    /**
     * Registry of every constructed value not yet disposed; count, all, allStarted, clearAll and
     * isDisposed all read it.
     */
    private static LinkedHashSet<DerivedValue> all = new LinkedHashSet<DerivedValue>();

    /**
     * Null means starts run at once. Non-null (after dontStartYet()) collects the values whose
     * start is deferred, in request order, and is shared by all threads.
     */
    private static LinkedHashSet<DerivedValue> dontStartYet = null;

    /**
     * Per-thread flag set by pause() and cleared by play(); while it is true, getCurrentEvaluator
     * returns null.
     */
    private static ThreadLocal<Boolean> pause = new ThreadLocal<Boolean>();

    /**
     * Per-thread value set by setSource and read only through getSource, which start uses to name
     * the cause in dirtyValues.
     */
    private static ThreadLocal<DynamicValue> source = new ThreadLocal<DynamicValue>();

    /**
     * Each thread gets its own stack of the values currently evaluating; null entries are the
     * pause markers pushed by evaluatePause.
     */
    private static ThreadLocal<Stack<DerivedValue>> evaluateStacks = new ThreadLocal<Stack<DerivedValue>>()
    {
        @Override
        protected synchronized Stack<DerivedValue> initialValue()
        {
            return new Stack<DerivedValue>();
        }
    };
    private volatile boolean started = false;

    private static Stack<DerivedValue> evaluateStack()
    {
        return evaluateStacks.get();
    }

    /**
     * The inputs of the current evaluation; null until the first addDynamicValue and again after
     * dispose.
     */
    private transient LinkedHashSet<DynamicValue> dynamicValue = null;

    private transient LinkedHashSet<DynamicParent2> dynamicValueParents;

    /**
     * Null unless storeDirtyValues was called; after that, each start records one name here.
     */
    private LinkedHashSet<String> dirtyValues = null;

    /**
     * Returns the DerivedValue that is currently evaluating in this thread.
     * Returns null if no DerivedValue is evaluating in this thread or if paused
     */
    static DerivedValue getCurrentEvaluator()
    {
        if (Boolean.TRUE.equals(pause.get()))
            return null;
        Stack<DerivedValue> calcStack = evaluateStack();
        // A null pause marker on top also gives null, because peek returns it unchanged.
        return calcStack.isEmpty() ? null : calcStack.peek();
    }

    public static int count()
    {
        return all.size();
    }

    public static Set<DerivedValue> all()
    {
        return Collections.unmodifiableSet(all);
    }

    public static Set<DerivedValue> allStarted()
    {
        LinkedHashSet<DerivedValue> set = new LinkedHashSet<DerivedValue>();
        for (DerivedValue value : all)
            if (value.isStarted())
                set.add(value);
        return set;
    }

    public static void clearAll()
    {
        // Since the value is removed from all() when it is disposed
        for (DerivedValue value : new HashSet<DerivedValue>(all))
            value.dispose();
        all.clear();
    }

    public static String getStatistics()
    {
        CountStrings count = new CountStrings();
        CountStrings inCount = new CountStrings();
        for (DerivedValue value : all)
        {
            // Only values with at least one input are counted, by name, and each input name is
            // counted once per value that uses it.
            if (value != null && value.dynamicValue != null && value.dynamicValue.size() > 0)
            {
                count.increment(value.getName());
                for (DynamicValue in : value.dynamicValue)
                    inCount.increment(in.getName());
            }
        }
        return "DerivedValues:\n" + count.toString() + "\nDynamicValues:\n" + inCount.toString();
    }

    public DerivedValue(DynamicParent owner, String name)
    {
        super(owner, name);
        all.add(this);
    }

    @Override
    public void dispose()
    {
        super.dispose();
        stop();
        dynamicValue = null;
        all.remove(this);
    }

    /**
     * True only while the value is absent from the registry; a later start re-adds it, so this
     * becomes false again.
     */
    public boolean isDisposed()
    {
        return !all.contains(this);
    }

    public void storeDirtyValues()
    {
        dirtyValues = new LinkedHashSet<String>();
    }

    public void clearDirtyValues()
    {
        if (dirtyValues != null)
            dirtyValues.clear();
    }

    public String getDirtyValues()
    {
        return dirtyValues != null ? dirtyValues.toString() : "";
    }

    /**
     * Derived values must implement this method to calculate the value.
     */
    protected abstract void evaluate();

    public boolean isStarted()
    {
        return started;
    }

    public void start()
    {
        if (!all.contains(this))
            all.add(this);

        // Without this check, a value whose evaluate changes one of its own inputs would start
        // itself recursively.
        if (evaluateStack().contains(this))
            return; // already recalculating

        synchronized (DerivedValue.class)
        {
            if (dontStartYet != null)
            {
                // Starting is deferred until startNow()
                if (!dontStartYet.contains(this))
                    dontStartYet.add(this);
                return;
            }
        }

        if (dirtyValues != null)
        {
            DynamicValue source = getSource();
            // Records the name of this thread's current source, or "(none)" when no source was
            // set.
            dirtyValues.add(source != null ? source.getName() : "(none)");
        }

        // evaluateStart calls stop, which clears started; restoring it lets evaluate still see
        // whether this value had run before.
        boolean wasStarted = started;
        // Clean up before evaluating
        evaluateStart();
        started = wasStarted;

        try
        {
            // While evaluate runs, this value is on top of the stack, so getCurrentEvaluator
            // returns it.
            evaluate();
        }
        catch (RuntimeException e)
        {
            // The exception can be investigated from the log.
            valueLog.warn(this + " evaluate failed", e);
            if (errorHandler != null)
                errorHandler.error(toString(), e);
        }
        finally
        {
            evaluateEnd();
        }

        // Set even when evaluate threw, because the error was handled above.
        started = true;
    }

    /**
     * start() implicitly calls this method.
     */
    public final void evaluateStart()
    {
        // stop detaches this value from every input of the previous evaluation before the new one
        // begins.
        stop();
        evaluateStack().push(this);
    }

    /**
     * start() implicitly calls this method. Pops the evaluation stack,
     * skipping any pause markers.
     */
    public final void evaluateEnd()
    {
        // Example: with the stack [A, null, null], A.evaluateEnd pops both markers and then A.
        DerivedValue pop = null;
        while (pop == null)
            pop = evaluateStack().pop();
        assert pop == this;
    }

    /**
     * Pushes a null marker, so getCurrentEvaluator returns null until evaluateContinue removes it;
     * the calls must be paired, because evaluateContinue expects the marker on top.
     */
    public static final void evaluatePause()
    {
        evaluateStack().push(null);
    }

    public static final void evaluateContinue()
    {
        DerivedValue pop = evaluateStack().pop();
        assert pop == null;
    }

    /**
     * Remove the listeners which were attached when the value was started.
     */
    public void stop()
    {
        // Calls removeDerivedValue on each input and then forgets them; it also drops any pending
        // deferred start of this value.
        if (dynamicValue != null)
        {
            for (DynamicValue s : dynamicValue)
                s.removeDerivedValue(this);
            dynamicValue.clear();
        }

        synchronized (DerivedValue.class)
        {
            if (dontStartYet != null)
                dontStartYet.remove(this);

            assert dontStartYet == null || !dontStartYet.contains(this);
        }

        started = false;
    }

    /**
     * Turns deferral on if it is off; a second call keeps the existing set, so nested callers
     * share one batch and the first startNow ends it.
     */
    public static synchronized void dontStartYet()
    {
        valueLog.debug("dontStartYet");
        if (dontStartYet == null)
            dontStartYet = new LinkedHashSet<DerivedValue>();
    }

    public static synchronized void startNow()
    {
        if (dontStartYet != null)
        {
            valueLog.debug("startNow: " + dontStartYet.size());
            Iterator<DerivedValue> i = dontStartYet.iterator();
            // Cleared before iterating, so the queued starts run now instead of being deferred
            // again, and values started during the loop run at once.
            dontStartYet = null;
            while (i.hasNext())
            {
                DerivedValue value = i.next();
                value.start();
            }
        }
    }

    /**
     * Discards the queued starts without running them.
     */
    public static synchronized void cancelStart()
    {
        if (dontStartYet != null)
            dontStartYet = null;
    }

    public static void pause()
    {
        valueLog.debug("pause");
        pause.set(true);
    }

    public static synchronized void play()
    {
        valueLog.debug("play");
        pause.set(false);
    }

    /**
     * Keeps the link in both directions: this value records the parent, and the parent is told
     * through addDerivedValue.
     */
    public void addDynamicValueParent(DynamicParent2 parent)
    {
        if (dynamicValueParents == null)
            dynamicValueParents = new LinkedHashSet<DynamicParent2>();

        dynamicValueParents.add(parent);
        parent.addDerivedValue(this);
    }

    public void removeDynamicValueParent(DynamicParent2 parent)
    {
        if (dynamicValueParents != null)
        {
            dynamicValueParents.remove(parent);
            if (dynamicValueParents.isEmpty())
                dynamicValueParents = null;
        }
        parent.removeDerivedValue(this);
    }

    /**
     * Walks from the parent of value up through getDynamicParent to the root, and reports whether
     * any ancestor was added with addDynamicValueParent.
     */
    boolean hasDynamicValueParent(DynamicValue value)
    {
        if (dynamicValueParents != null)
        {
            // Pause so that walking the parents registers no dependencies
            pause();
            try
            {
                DynamicParent dynamicParent = value.getParent();
                while (dynamicParent != null)
                {

                    if (dynamicValueParents.contains(dynamicParent))
                        return true;

                    dynamicParent = dynamicParent.getDynamicParent();
                }
                return false;
            }
            finally
            {
                play();
            }
        }
        return false;
    }

    protected void addDynamicValue(DynamicValue s)
    {
        if (dynamicValue == null)
            dynamicValue = new LinkedHashSet<DynamicValue>();
        dynamicValue.add(s);
    }

    protected void removeDynamicValue(DynamicValue s)
    {
        if (dynamicValue != null)
        {
            dynamicValue.remove(s);
            if (dynamicValue.isEmpty())
                dynamicValue = null;
        }
    }

    /**
     * Read-only view that is never null; it is empty when there are no inputs.
     */
    public Set<DynamicValue> getDynamicValues()
    {
        if (dynamicValue == null)
            return Collections.emptySet();
        return Collections.unmodifiableSet(dynamicValue);
    }

    protected static DynamicValue getSource()
    {
        return source.get();
    }

    static void setSource(DynamicValue v)
    {
        source.set(v);
    }

}
