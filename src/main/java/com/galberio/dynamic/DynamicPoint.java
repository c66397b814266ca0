/*
 * Holds a mutable point as a dynamic value: the getters register the current evaluator, the
 * setters notify derived values, and marshal and unmarshal write and read it as x and y fields.
 */
package com.galberio.dynamic;

import com.galberio.xstream.XStreamReader;
import com.galberio.xstream.XStreamValue;
import com.galberio.xstream.XStreamWriter;

import java.awt.Point;

public class DynamicPoint extends DynamicValue implements XStreamValue {

	/**
	 * Not handed out: get and getStatic return copies, so callers cannot change it without going
	 * through the notifying setters.
	 */
	private Point p;

	public DynamicPoint(DynamicParent owner, String name) {
		this(owner, name, 0, 0);
	}

	public DynamicPoint(DynamicParent owner, String name, int x, int y) {
		super(owner, name);
		p = new Point(x, y);
	}

	@Override
	protected String valueToString() {
		return p.x + "," + p.y;
	}

	public void set(Point p) {
		set(p.x, p.y);
	}

	public void set(int x, int y) {
		if (valueLog.isDebugEnabled()) {
			valueLog.debug("set(" + x + "," + y + ")");
		}
		// Notifies only on an actual change, so set(3,4) on (3,4) starts no derived value.
		if (p.x != x || p.y != y) {
			p.x = x;
			p.y = y;
			updateDerivedValues();
		}
	}

	public void setX(int x) {
		set(x, p.y);
	}

	public void setY(int y) {
		set(p.x, y);
	}

	public void translate(int dx, int dy) {
		if (valueLog.isDebugEnabled()) {
			valueLog.debug("translate(" + dx + "," + dy + ")");
		}
		p.translate(dx, dy);
		updateDerivedValues();
	}

	public void move(int dx, int dy) {
		if (valueLog.isDebugEnabled()) {
			valueLog.debug("move(" + dx + "," + dy + ")");
		}
		// Point.move sets an absolute location, unlike translate: from (10,10), move(3,4) gives
		// (3,4) while translate(3,4) gives (13,14); both notify even when nothing changes.
		p.move(dx, dy);
		updateDerivedValues();
	}

	public Point get() {
		registerDerivedValue();
		return new Point(p.x, p.y);
	}

	public int getX() {
		registerDerivedValue();
		return p.x;
	}

	public int getY() {
		registerDerivedValue();
		return p.y;
	}

	/**
	 * Returns a copy of the point without registering the current evaluator.
	 */
	public Point getStatic() {
		return new Point(p.x, p.y);
	}

	public void marshal(XStreamWriter out) {
		out.startNode(getName());
		out.writeInt("x", p.x);
		out.writeInt("y", p.y);
		out.endNode();
	}

	public void unmarshal(XStreamReader in) {
		int x = in.readInt("x");
		int y = in.readInt("y");
		p = new Point(x, y);
	}
}
