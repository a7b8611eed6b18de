/*
 * Flattens one cubic Bezier curve into a polyline by adaptive midpoint subdivision. The points go
 * in arrayList, each point's distance from the one before it goes in lens, and the running total
 * goes in sumLength. curve4_div resets the counters, adds the start point, lets recursive_bezier
 * append interior points in curve order, then adds the end point. Every append goes through
 * add_point, which drops a point lying within 1e-6 of the previous one.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * 贝塞尔轨迹生成类
 */
class ABCAgg {
	public ArrayList<PointF> getList() {
		return arrayList;
	}

	public float getSumLength() {
		return sumLength;
	}
	ArrayList<PointF> arrayList = new ArrayList<>(); // 绘图曲线的座标点数组
	/**
	 * Parallel to arrayList: the distance from each point to the point before it, with 0 for the
	 * first point.
	 */
	ArrayList<Float> lens = new ArrayList<>();
	float sumLength = 0.0f; // 曲线总长
	int N = 0; // 点个数
	/**
	 * Length of the most recent segment only; sumLength keeps the total.
	 */
	float path_len = 0.0f;

	float width = 0.0f;


	// Straight line
	public void add_point(double x, double y) {
		float len = 0.0f;
		PointF p = new PointF((float) x, (float) y);
		// A point is appended if it is the first, or if its x or y differs from the last point by
		// at least 1e-6; a repeat returns and changes nothing. Example: last (0,0), new (3,4)
		// gives len 5, so lens gets 5 and sumLength grows by 5.
		if (N == 0 || !isFloatEqual(arrayList.get(N - 1).x, x) || !isFloatEqual(arrayList.get(N - 1).y, y)) {
			if (N != 0) {
				len = (float) Math.sqrt(calc_sq_distance(arrayList.get(N - 1).x, arrayList.get(N - 1).y, x, y));
			} else {
				len = 0.0f;
				width = 1.0f;
			}
		} else {
			return;
		}
		arrayList.add(p);
		lens.add(Float.valueOf(len));
		path_len = len;
		sumLength += path_len;
		N++;
	}

	/**
	 * Returns the squared distance, so callers can compare it with squared tolerances without a
	 * square root.
	 */
	public double calc_sq_distance(double x1, double y1, double x2, double y2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		return dx * dx + dy * dy;
	}

	// ------------------------
	static final int curve_recursion_limit = 16;
	/**
	 * Cross products below this count a control point as lying on the chord p1–p4.
	 */
	static final double curve_collinearity_epsilon = 1.0e-30;
	static final double curve_distance_epsilon = 1.0e-30;
	/**
	 * An angle_tolerance below this skips the angle test, and the chord midpoint is emitted once
	 * the distance test passes.
	 */
	static final double curve_angle_tolerance_epsilon = 0.01d;
	static final double M_PI = 3.14159265358979323846d;

	public void curve4_div(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4,
					double approximation_scale, double angle_tolerance, double cusp_limit) {
		// Squared here because recursive_bezier compares squared distances; approximation_scale 2
		// gives 0.25, passed on as 0.0625.
		double distance_tolerance = 0.5 / approximation_scale;
		N = 0;
		path_len = 0.0f;
		sumLength = 0.0f;
		add_point(x1, y1);

		recursive_bezier(x1, y1, x2, y2, x3, y3, x4, y4, 0, angle_tolerance, cusp_limit,
				distance_tolerance * distance_tolerance);
		add_point(x4, y4);
	}

	// ------------------------
	public void recursive_bezier(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4,
						  int level, double angle_tolerance, double cusp_limit, double distance_tolerance) {

		// Past 16 levels a sub-curve adds no points, and the polyline runs straight across it.
		if (level > curve_recursion_limit) {
			return;
		}

		// Calculate all the mid-points of the line segments
		// ----------------------
		double x12 = (x1 + x2) / 2;
		double y12 = (y1 + y2) / 2;
		double x23 = (x2 + x3) / 2;
		double y23 = (y2 + y3) / 2;
		double x34 = (x3 + x4) / 2;
		double y34 = (y3 + y4) / 2;
		double x123 = (x12 + x23) / 2;
		double y123 = (y12 + y23) / 2;
		double x234 = (x23 + x34) / 2;
		double y234 = (y23 + y34) / 2;
		// x1234,y1234 is the curve point at t = 0.5; the other midpoints are the control points of
		// the two halves used when recursion continues.
		double x1234 = (x123 + x234) / 2;
		double y1234 = (y123 + y234) / 2;

		// Try to approximate the full cubic curve by a single straight line
		// ------------------
		double dx = x4 - x1;
		double dy = y4 - y1;

		// Each cross product equals that control point's distance from line p1–p4 times the chord
		// length, so the tests below compare squares against distance_tolerance times the squared
		// chord.
		double d2 = Math.abs(((x2 - x4) * dy - (y2 - y4) * dx));
		double d3 = Math.abs(((x3 - x4) * dy - (y3 - y4) * dx));

		double da1, da2, k;

		// Index is 2 if p2 is off the chord plus 1 if p3 is off it, giving 0 to 3.
		switch ((d2 > curve_collinearity_epsilon ? 2 : 0) + (d3 > curve_collinearity_epsilon ? 1 : 0)) {
			case 0:
				// All collinear OR p1==p4
				// ----------------------
				k = dx * dx + dy * dy;
				// p1 and p4 coincide within 1e-6, so each control point is measured against its
				// nearer endpoint instead.
				if (isFloatEqual(k, 0)) {
					d2 = calc_sq_distance(x1, y1, x2, y2);
					d3 = calc_sq_distance(x4, y4, x3, y3);
				} else {
					// d2 and d3 become projection parameters along p1–p4, where 0 is p1 and 1 is
					// p4.
					k = 1 / k;
					da1 = x2 - x1;
					da2 = y2 - y1;
					d2 = k * (da1 * dx + da2 * dy);
					da1 = x3 - x1;
					da2 = y3 - y1;
					d3 = k * (da1 * dx + da2 * dy);
					if (d2 > 0 && d2 < 1 && d3 > 0 && d3 < 1) {
						// Simple collinear case, 1---2---3---4
						// We can leave just two endpoints
						return;
					}
					// Outside 0..1 the squared distance is taken to the nearer endpoint, inside it
					// to the projected foot.
					if (d2 <= 0)
						d2 = calc_sq_distance(x2, y2, x1, y1);
					else if (d2 >= 1)
						d2 = calc_sq_distance(x2, y2, x4, y4);
					else
						d2 = calc_sq_distance(x2, y2, x1 + d2 * dx, y1 + d2 * dy);

					if (d3 <= 0)
						d3 = calc_sq_distance(x3, y3, x1, y1);
					else if (d3 >= 1)
						d3 = calc_sq_distance(x3, y3, x4, y4);
					else
						d3 = calc_sq_distance(x3, y3, x1 + d3 * dx, y1 + d3 * dy);
				}
				// Only the farther control point is tested; if it is within tolerance, it alone is
				// emitted.
				if (d2 > d3) {
					if (d2 < distance_tolerance) {
						add_point(x2, y2);
						return;
					}
				} else {
					if (d3 < distance_tolerance) {
						add_point(x3, y3);
						return;
					}
				}
				break;

			case 1:
				// p1,p2,p4 are collinear, p3 is significant
				// ----------------------
				if (d3 * d3 <= distance_tolerance * (dx * dx + dy * dy)) {
					if (angle_tolerance < curve_angle_tolerance_epsilon) {
						add_point(x23, y23);
						return;
					}

					// Angle Condition
					// ----------------------
					da1 = Math.abs(Math.atan2(y4 - y3, x4 - x3) - Math.atan2(y3 - y2, x3 - x2));
					// atan2 differences can reach 2π, so values of π and above are folded: 340
					// degrees becomes 20.
					if (da1 >= M_PI)
						da1 = 2 * M_PI - da1;

					if (da1 < angle_tolerance) {
						add_point(x2, y2);
						add_point(x3, y3);
						return;
					}

					// A cusp_limit of 0 turns the cusp check off.
					if (cusp_limit != 0.0) {
						if (da1 > cusp_limit) {
							add_point(x3, y3);
							return;
						}
					}
				}
				break;

			case 2:
				// p1,p3,p4 are collinear, p2 is significant
				// ----------------------
				if (d2 * d2 <= distance_tolerance * (dx * dx + dy * dy)) {
					if (angle_tolerance < curve_angle_tolerance_epsilon) {
						add_point(x23, y23);
						return;
					}

					// Angle Condition
					// ----------------------
					da1 = Math.abs(Math.atan2(y3 - y2, x3 - x2) - Math.atan2(y2 - y1, x2 - x1));
					if (da1 >= M_PI)
						da1 = 2 * M_PI - da1;

					if (da1 < angle_tolerance) {
						add_point(x2, y2);
						add_point(x3, y3);
						return;
					}

					// Here any cusp_limit within 1e-6 of 0 counts as zero.
					if (!isFloatEqual(cusp_limit, 0.0)) {
						if (da1 > cusp_limit) {
							add_point(x2, y2);
							return;
						}
					}
				}
				break;

			case 3:
				// Regular case
				// -----------------
				if ((d2 + d3) * (d2 + d3) <= distance_tolerance * (dx * dx + dy * dy)) {
					// If the curvature doesn't exceed the distance_tolerance value
					// we tend to finish subdivisions.
					// ----------------------
					if (angle_tolerance < curve_angle_tolerance_epsilon) {
						add_point(x23, y23);
						return;
					}

					// Angle & Cusp Condition
					// ----------------------
					k = Math.atan2(y3 - y2, x3 - x2);
					da1 = Math.abs(k - Math.atan2(y2 - y1, x2 - x1));
					da2 = Math.abs(Math.atan2(y4 - y3, x4 - x3) - k);
					if (da1 >= M_PI)
						da1 = 2 * M_PI - da1;
					if (da2 >= M_PI)
						da2 = 2 * M_PI - da2;

					// The curve is both flat and smooth enough, so one midpoint stands in for the
					// whole sub-curve.
					if (da1 + da2 < angle_tolerance) {
						// Finally we can stop the recursion
						// ----------------------
						add_point(x23, y23);
						return;
					}

					// A turn above cusp_limit emits the control point at that corner instead of
					// recursing.
					if (cusp_limit != 0.0) {
						if (da1 > cusp_limit) {
							add_point(x2, y2);
							return;
						}

						if (da2 > cusp_limit) {
							add_point(x3, y3);
							return;
						}
					}
				}
				break;
		}

		// Continue subdivision
		// ----------------------
		recursive_bezier(x1, y1, x12, y12, x123, y123, x1234, y1234, level + 1, angle_tolerance, cusp_limit,
				distance_tolerance);
		// The right half runs after the left so points are appended along the curve from p1 to p4.
		recursive_bezier(x1234, y1234, x234, y234, x34, y34, x4, y4, level + 1, angle_tolerance, cusp_limit,
				distance_tolerance);
	}

	/**
	 * Absolute tolerance of 1e-6, exclusive at both ends, whatever the magnitudes.
	 */
	public boolean isFloatEqual(double a, double b) {
		return (a - b) > -0.000001 && (a - b) < 0.000001;
	}

	public void clear() {
		if (arrayList != null) {
			arrayList.clear();
		}
		if (lens != null) {
			lens.clear();
		}
	}

	/**
	 * 返回画线的长度序列
	 * @return
	 */
	public ArrayList<Float> getLens() {
		return lens;
	}
}
