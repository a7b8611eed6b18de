/*
 * Flattens a cubic Bezier curve into a polyline by adaptive subdivision, keeping alongside the
 * points the length of each segment and their running total. curve4_div adds the start point and
 * lets recursive_bezier split the curve at its midpoint until each piece is flat enough or turns
 * sharply enough. It adds the end point last. Every point goes through add_point, which skips
 * repeats of the previous point and records the distance from it in lens and sumLength. getList,
 * getLens and getSumLength expose the results, and clear empties both lists.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import android.graphics.PointF;

import java.util.ArrayList;

class AggCurveJava {
    /**
     * Output points in order; lens holds one entry per point, so the i-th length is the distance
     * from point i-1 to point i.
     */
    ArrayList<PointF> arrayList=new ArrayList<>();;
    ArrayList<Float> lens = new ArrayList<>();
    float sumLength = 0;
    /**
     * Count of points added since the last curve4_div; add_point reads the previous point at index
     * N-1.
     */
    int N = 0;
    float path_len = 0;
    float width = 0;

    static final double  M_PI = 3.14159265358979323846;
    public ArrayList<PointF> getList(){
        return arrayList;
    }

    public float getSumLength() {
        return sumLength;
    }



    /**
     * Skips a point that is within 1e-6 of the previous one on both axes. The first point gets
     * length 0 and sets width to 1, and each later point gets its distance from the previous one.
     * Adding (0,0) then (3,4) gives lens [0, 5] and sumLength 5.
     */
    public void add_point(double x,double y) {
        float xd = (float) x;
        float yd = (float) y;
        if (N != 0 && isFloatEqual(arrayList.get(N - 1).x, x) && isFloatEqual(arrayList.get(N-1).y, y)) {

            return;
        }

        PointF mPoint = new PointF();
        mPoint.set(xd,yd);
        arrayList.add(mPoint);

        if(N>=1){
            path_len= (float) Math.sqrt(calc_sq_distance(arrayList.get(N-1).x,arrayList.get(N-1).y,x,y));

        }else{
            path_len=0;
            width=1;
        }
        lens.add(path_len);
        sumLength+=path_len;
        ++N;
    }


    /**
     * An angle_tolerance below 0.01 turns the angle test off, and the tolerance is then met by the
     * p2–p3 midpoint alone.
     */
    static final double curve_collinearity_epsilon = 1e-30;
    static final double curve_angle_tolerance_epsilon = 0.01;
    static final int curve_recursion_limit = 16;

    static final double curve_distance_epsilon=1e-30;
    public void  recursive_bezier(double x1, double y1, double x2, double y2,
                                         double x3, double y3, double x4, double y4,
                                         int level,double angle_tolerance,double cusp_limit,double distance_tolerance_square) {
        // Ends a branch after 16 subdivisions, which bounds the recursion depth even when no
        // flatness test passes; such a branch adds no points.
        if(level > curve_recursion_limit)
        {
            return;
        }

        // Midpoints of the segments
        double x12=   (x1 + x2) / 2;
        double y12=   (y1 + y2) / 2;
        double x23=   (x2 + x3) / 2;
        double y23=   (y2 + y3) / 2;
        double x34=   (x3 + x4) / 2;
        double y34=   (y3 + y4) / 2;
        double x123=  (x12 + x23) / 2;
        double y123=  (y12 + y23) / 2;
        double x234=  (x23 + x34) / 2;
        double y234=  (y23 + y34) / 2;
        // x1234,y1234 is the curve point at t = 0.5; p1,p12,p123,p1234 and p1234,p234,p34,p4 are
        // the two half-curves used in the recursion below.
        double x1234= (x123 + x234) / 2;
        double y1234= (y123 + y234) / 2;

        double dx= x4-x1;
        double dy= y4-y1;

        // Cross products of p2 and p3 against the chord p1→p4: each equals that point's distance
        // from the chord line times the chord length, so it is zero when the point lies on that
        // line.
        double  d2=Math.abs(((x2 - x4) * dy - (y2 - y4) * dx));
        double d3=Math.abs(((x3 - x4) * dy - (y3 - y4) * dx));
        // Encodes which control points lie off the chord: 2 for p2 and 1 for p3, so 3 means both
        // and 0 means neither.
        int number=0;
        if(d2>1e-30){
            number=2;
        }
        if(d3>1e-30){
            number+=1;
        }
        switch(number)
        {
            case 0:
                // All collinear OR p1==p4
                //----------------------
                double k = dx*dx + dy*dy;
                // p1 and p4 coincide, so the control points are measured from the endpoints
                // instead.
                if(isFloatEqual(k,0))
                {
                    d2 = calc_sq_distance(x1, y1, x2, y2);
                    d3 = calc_sq_distance(x4, y4, x3, y3);
                }
                else
                {
                    // d2 and d3 become the projection parameters of p2 and p3 along the chord, 0
                    // at p1 and 1 at p4; with p1=(0,0), p4=(10,0) and p2=(3,5), d2 = (3·10 +
                    // 5·0)/100 = 0.3.
                    k   = 1 / k;
                    double da1 = x2 - x1;
                    double da2 = y2 - y1;
                    d2  = k * (da1*dx + da2*dy);
                    double da3 = x3 - x1;
                    double da4 = y3 - y1;
                    d3  = k * (da3*dx + da4*dy);
                    if(d2 > 0 && d2 < 1 && d3 > 0 && d3 < 1)
                    {
                        // Simple collinear case, 1---2---3---4
                        // We can leave just two endpoints
                        return;
                    }
                    // Outside (0,1) the distance is taken to the nearer endpoint, inside to the
                    // projected point; all are squared to match distance_tolerance_square.
                    if(d2 <= 0)       d2 = calc_sq_distance(x2, y2, x1, y1);
                    else if(d2 >= 1)  d2 = calc_sq_distance(x2, y2, x4, y4);
                    else              d2 = calc_sq_distance(x2, y2, x1 + d2*dx, y1 + d2*dy);

                    if(d3 <= 0)       d3 = calc_sq_distance(x3, y3, x1, y1);
                    else if(d3 >= 1)  d3 = calc_sq_distance(x3, y3, x4, y4);
                    else              d3 = calc_sq_distance(x3, y3, x1 + d3*dx, y1 + d3*dy);
                }
                // Only the farther control point is tested; if even it is within tolerance, it
                // alone is added and the branch ends.
                if(d2 > d3)
                {
                    if(d2 < distance_tolerance_square)
                    {
                       add_point(x2,y2);
                        return;
                    }
                }
                else
                {
                    if(d3 < distance_tolerance_square)
                    {
                        add_point(x3,y3);
                        return;
                    }
                }
                break;

            case 1:
                // p1,p2,p4 are collinear, p3 is significant
                //----------------------
                if(d3*d3 <= distance_tolerance_square * (dx*dx + dy*dy))
                {
                    if(angle_tolerance < curve_angle_tolerance_epsilon)
                    {
                        add_point(x23,y23);
                        return;
                    }

                    // Angle Condition
                    //----------------------
                    double da1= Math.abs(Math.atan2(y4 - y3, x4 - x3) - Math.atan2(y3 - y2, x3 - x2));
                    // Folds the turn angle into [0, π]; a raw difference of 3π/2 becomes π/2.
                    if(da1 >= M_PI) da1 = 2*M_PI - da1;

                    if(da1 < angle_tolerance)
                    {
                        add_point(x2,y2);
                        add_point(x3,y3);
                        return;
                    }

                    // A cusp_limit of 0 disables the cusp check.
                    if(cusp_limit != 0.0)
                    {
                        if(da1 > cusp_limit)
                        {
                            add_point(x3,y3);
                            return;
                        }
                    }
                }
                break;

            case 2:
                // p1,p3,p4 are collinear, p2 is significant
                //----------------------
                if(d2*d2 <= distance_tolerance_square * (dx*dx + dy*dy))
                {
                    if(angle_tolerance < curve_angle_tolerance_epsilon)
                    {
                        add_point(x23,y23);

                        return;
                    }

                    // Angle Condition
                    //----------------------
                    double da1 = Math.abs(Math.atan2(y3 - y2, x3 - x2) - Math.atan2(y2 - y1, x2 - x1));
                    if(da1 >= M_PI) da1 = 2*M_PI - da1;

                    if(da1 < angle_tolerance)
                    {
                        add_point(x2,y2);
                        add_point(x3,y3);
                        return;
                    }

                    if(!isFloatEqual(cusp_limit,0))
                    {
                        if(da1 > cusp_limit)
                        {
                            add_point(x2,y2);
                            return;
                        }
                    }
                }
                break;

            case 3:
                // Regular case
                //----------------------
                if((d2 + d3)*(d2 + d3) <= distance_tolerance_square * (dx*dx + dy*dy))
                {
                    // If the curvature doesn't exceed the distance_tolerance value
                    // we tend to finish subdivisions.
                    //----------------------
                    if(angle_tolerance < curve_angle_tolerance_epsilon)
                    {
                        add_point(x23,y23);
                        return;
                    }

                    // Angle & Cusp Condition
                    //----------------------
                    double a23 = Math.atan2(y3 - y2, x3 - x2);
                    double da1 = Math.abs(a23 - Math.atan2(y2 - y1, x2 - x1));
                    double da2 = Math.abs(Math.atan2(y4 - y3, x4 - x3) - a23);
                    if(da1 >= M_PI) da1 = 2*M_PI - da1;
                    if(da2 >= M_PI) da2 = 2*M_PI - da2;

                    // The piece is flat and turns less than angle_tolerance across both joints, so
                    // the midpoint of p2–p3 stands in for the whole piece.
                    if(da1 + da2 < angle_tolerance)
                    {
                        // Finally we can stop the recursion
                        //----------------------
                        add_point(x23,y23);
                        return;
                    }

                    // A sharp turn at one control point adds that point and ends the branch, which
                    // keeps the cusp.
                    if(cusp_limit != 0)
                    {
                        if(da1 > cusp_limit)
                        {
                            add_point(x2,y2);
                            return;
                        }
                        if(da2 > cusp_limit)
                        {
                            add_point(x3,y3);
                            return;
                        }
                    }
                }
                // When no stopping test held, the curve is split at t = 0.5, with the left half
                // recursed before the right, so points are added in curve order.
                break;
        }

        // Continue subdivision
        //----------------------
        recursive_bezier(x1, y1, x12, y12, x123, y123, x1234, y1234, level + 1,angle_tolerance,cusp_limit,distance_tolerance_square);
        recursive_bezier(x1234, y1234, x234, y234, x34, y34, x4, y4, level + 1,angle_tolerance,cusp_limit,distance_tolerance_square);
    }

    public void curve4_div(double x1, double y1, double x2, double y2,
                                    double x3, double y3, double x4, double y4,
                                    double approximation_scale,double angle_tolerance,double cusp_limit)
    {
        // A scale of 1 gives a tolerance of 0.5 and a squared tolerance of 0.25; a scale of 2
        // gives 0.25 and 0.0625.
        double distance_tolerance=(0.5/approximation_scale);
        // Resetting N makes the start point count as a first point: it is not compared with
        // earlier points and gets length 0.
        N=0;
        path_len=0;
        sumLength=0;
        add_point(x1,y1);
        recursive_bezier(x1,y1,x2,y2,x3,y3,x4,y4,0,angle_tolerance,cusp_limit,distance_tolerance*distance_tolerance);

        // The end point is added after every subdivision point; add_point drops it if the last
        // point already matches.
        add_point(x4,y4);
    }


    public void clear(){
        if(arrayList!=null)
            arrayList.clear();
        if(lens!=null)
            lens.clear();
    }

    public  ArrayList<Float> getLens() {
        return lens;
    }

    /**
     * Returns the squared distance; callers apply Math.sqrt only where a real length is needed.
     */
    public double calc_sq_distance(double x1, double y1, double x2, double y2)
    {
        double dy = y2 - y1;
        double dx = x2 - x1;
        return dx * dx + dy * dy;
    }

    /**
     * Uses an absolute tolerance of 1e-6, whatever the magnitude of the values.
     */
    public boolean isFloatEqual(double f1, double f2) {
        double v = f1 - f2;
        if (v > -0.000001&&v<0.000001) {
            return true;
        }
        return false;
    }








}
