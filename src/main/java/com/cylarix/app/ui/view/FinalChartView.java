/*
 * Draws an animated chart of running income and expense totals against the day of the month, with
 * a horizontal fixed-charge line and a marker where the two curves cross. Callers run init first,
 * then refreshChartData to turn the model's lists into cumulative points, Y labels and per-segment
 * crossings, then refreshChartView to build both paths and start a three-second animator. The
 * animator drives setPhase, which redraws the paths as a growing dash. When the animation ends,
 * the latest crossing becomes dPoint and the totals go to the registered SetRefreshData listener.
 * resetChartView empties the data and paths between refreshes.
 */
package com.cylarix.app.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cylarix.app.R;
import com.cylarix.app.helpers.SetRefreshData;
import com.cylarix.app.models.IncomeStatementModel;
import com.cylarix.app.utils.LogUtil;
import com.cylarix.app.utils.MathUtil;
import com.cylarix.app.utils.ScreenUtil;
import com.cylarix.app.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FinalChartView extends View {

    /**1.原点XY坐标值，刻度**/
    private int XPoint = 80,YPoint = 600,XScale = 120,YScale=70;
    /**2.X,Y轴的长度,箭头刻度大小**/
    private int XLength = 800,YLength=490,arrowSize=10;
    /**
     * Stroke width in pixels, shared by both curve paints, the axis paint and the dashed guides.
     */
    private int strokeWidth=4;
    private String moneyUnit = "";
    /**
     * Each Point stores the running total in x and the day in y, the reverse of screen axes;
     * refreshChartView and getCrossPoint swap them when placing points.
     */
    private List<Point> inDataSet=new ArrayList<Point>();
    private List<Point> outDataSet=new ArrayList<Point>();
    /**
     * One entry per pair of consecutive segments: index i covers points i and i+1 of each list,
     * and entries without a crossing hold (-1,-1).
     */
    private List<Point> cross=new ArrayList<Point>();
    /**
     * Whole-number fixed charge; a nonzero value makes onDraw draw a horizontal line at its
     * height.
     */
    private Integer fixCharge=0;
    private List<String> YLabel = new ArrayList<String>();
    /**
     * Labels for the X ticks; the last one sets how many days are spread over XLength.
     */
    List<String> dayLabels = new ArrayList<String>();
    /**
     * Largest total after scaling to the label unit, used only to build YLabel.
     */
    float max = 0;
    /**
     * Unscaled largest total; mapData divides by it, so a total equal to rmax reaches the top of
     * the Y range.
     */
    float rmax=0;
    /**
     * Chosen crossing in screen pixels; while non-null, onDraw draws the guides and the dot.
     */
    Point dPoint=null;
    String formatPattern = "0";
    private Context ctx;
    /**
     * init applies the pattern that refreshChartData relies on, so its output can be read back
     * with Integer.parseInt.
     */
    DecimalFormat nf = new DecimalFormat();
    /**
     * Day of the point that ends the crossing segment, passed to the listener.
     */
    private int balanceDay=0;

    public FinalChartView(Context context) {
        super(context);
        ctx=context;
    }


    public FinalChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx=context;
    }

    public FinalChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx=context;
    }
    /**
     * Must run before the first onDraw, since the paints and paths used there are created here.
     */
    public void init(int width,int height,float density,int densityDpi) {
        nf.applyPattern(formatPattern);
        initCoordinate(width,height,density,densityDpi);
        // Each init call appends seven more labels; the last stays "30", so unitX is unchanged.
        dayLabels.add("0");
        dayLabels.add("5");
        dayLabels.add("10");
        dayLabels.add("15");
        dayLabels.add("20");
        dayLabels.add("25");
        dayLabels.add("30");
        income=new Paint();
        income.setColor(ctx.getResources().getColor(R.color.color_out));
        income.setAntiAlias(true);
        income.setStrokeWidth(strokeWidth);
        income.setStyle(Paint.Style.STROKE);
        iPath=new Path();
        out=new Paint();
        out.setColor(ctx.getResources().getColor(R.color.color_income));
        out.setAntiAlias(true);
        out.setStrokeWidth(strokeWidth);
        out.setStyle(Paint.Style.STROKE);
        oPath=new Path();

    }

    public void refreshChartView(){
        // Points are placed by their day number, unitX per day, as getCrossPoint places them. With
        // the last label 30, unitX is XLength/30. This method only appends to the paths;
        // resetChartView clears them.
        int unitX=XLength / Integer.parseInt(dayLabels.get(dayLabels.size()-1));
        // A path needs at least two points; with one or none it stays empty and its measured
        // length is 0.
        if(inDataSet.size()>1){
            // Example with XLength 900, rmax 10000, YLength 490: day 15 with total 2500 lands at x
            // = 80 + 15*30 = 530 and y = 600 - 122 = 478.
            iPath.moveTo(XPoint+inDataSet.get(0).y*unitX,YPoint-mapData(inDataSet.get(0).x));
            LogUtil.error("refreshChartView:"+(XScale/Integer.parseInt(dayLabels.get(dayLabels.size() - 1))));
            for(int i=1;i<inDataSet.size();i++){
                iPath.lineTo(XPoint+inDataSet.get(i).y*unitX,YPoint-mapData(inDataSet.get(i).x));
            }
        }
        if(outDataSet.size()>1){
            oPath.moveTo(XPoint+outDataSet.get(0).y*unitX,YPoint-mapData(outDataSet.get(0).x));
            for(int i=1;i<outDataSet.size();i++){
                oPath.lineTo(XPoint+outDataSet.get(i).y*unitX,YPoint-mapData(outDataSet.get(i).x));
            }
        }
        // 绘制路径的总长度
        iLength = new PathMeasure(iPath, false).getLength();
        oLength = new PathMeasure(oPath, false).getLength();

        //animation
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
        animator.addListener(animatorListener);
        animator.setDuration(3000);
        animator.start();
    }

    /**
     * Float division because rmax is a float, then truncated to whole pixels; 2500 with rmax 10000
     * gives 122. With rmax 0 and value 0 the result is NaN, which the int cast turns into 0.
     */
    private int mapData(Integer value){
        return (int)(value / rmax * YLength);
    }

    /**
     * Clears points and paths but keeps labels, fixCharge, cross and the listener; the next
     * refreshChartData rebuilds those.
     */
    public void resetChartView(){
        inDataSet.clear();
        outDataSet.clear();
        iPath.reset();
        oPath.reset();
        dPoint=null;
        invalidate();
    }
    public void refreshChartData(IncomeStatementModel.IncomeStateInfo data){
        inDataSet.clear();
        outDataSet.clear();
        // Running total: each point records the sum after its own entry, so for non-negative
        // amounts the curve never falls.
        int total = 0;
        if(data.getIncomelist()!=null){
            for(int i=0;i<data.getIncomelist().size();i++){
                IncomeStatementModel.IncomeStateInfo.IncomeListInfo incomeListInfo=data.getIncomelist().get(i);
                Point point=new Point();
                String money=incomeListInfo.getMoney();
                String time=incomeListInfo.getTime();
                int amount = 0;
                if(!TextUtils.isEmpty(money)){
                    // Pattern "0" rounds the amount to a whole number before parsing, e.g. "12.6"
                    // becomes 13; an empty amount adds 0.
                    amount = Integer.parseInt(nf.format(Double.parseDouble(money)));
                }
                total += amount;
                // The day comes from TimeUtil.getDay applied to the numeric time field, then
                // parsed back to an int.
                point.set(total, Integer.parseInt(TimeUtil.getDay(Integer.parseInt(time))));
                inDataSet.add(point);
                LogUtil.error("refreshChartData money "+point);
            }
        }
        total = 0;
        if(data.getExpenseslist()!=null){
            if(!TextUtils.isEmpty(data.getFixedcharge())){
                // The expense curve starts from the fixed charge, truncated by the int cast, so
                // its first point already includes it.
                total = (int)Double.parseDouble(data.getFixedcharge());
            }
            for(int i=0;i<data.getExpenseslist().size();i++){
                IncomeStatementModel.IncomeStateInfo.ExpensesListInfo expensesListInfo=data.getExpenseslist().get(i);
                Point point=new Point();
                String money=expensesListInfo.getMoney();
                String time=expensesListInfo.getTime();
                int amount = 0;
                if(!TextUtils.isEmpty(money)){
                    amount = Integer.parseInt(nf.format(Double.parseDouble(money)));
                }
                total += amount;
                point.set(total,Integer.parseInt(TimeUtil.getDay(Integer.parseInt(time))));
                outDataSet.add(point);
                LogUtil.error("refreshChartData");
            }
        }
        // Here the fixed charge is rounded through nf rather than truncated.
        fixCharge = TextUtils.isEmpty(data.getFixedcharge()) ? 0
                : Integer.parseInt(nf.format(Double.parseDouble(data.getFixedcharge())));
        max=0;
        // max is the larger of the final income total (0 with no entries) and the final expense
        // total, which already holds the fixed charge (the fixed charge alone with no entries).
        if(!inDataSet.isEmpty() && inDataSet.get(inDataSet.size()-1).x > (outDataSet.isEmpty() ? fixCharge : outDataSet.get(outDataSet.size()-1).x)){
            max = inDataSet.get(inDataSet.size()-1).x;
        }else{
            max = outDataSet.isEmpty() ? fixCharge : outDataSet.get(outDataSet.size()-1).x;
        }
        rmax = max;
        YLabel.clear();

        // Four gaps over YLength: 490/4 = 122 px between label rows.
        YScale = YLength / 4;
        // Above 10000 the labels switch to units of 万 (ten thousand): max 20000 becomes 2, unit
        // 0.5, giving labels 0, 0.5, 1, 1.5, 2 through formatNumber; smaller values use
        // formatInteger.
        if(max > 10000){
            max = max / 10000;
            moneyUnit = "万";
        }else{
            moneyUnit = "";
        }
        float unit = (max/4);
        // When every total is 0, unit is 0 and no Y labels are drawn.
        if(unit > 0){
            for(int i=0;i<5;i++){
                if(!TextUtils.isEmpty(moneyUnit))
                    YLabel.add(MathUtil.getInstance().formatNumber(Double.parseDouble(String.valueOf(i * unit))));
                else
                    YLabel.add(MathUtil.getInstance().formatInteger(Double.parseDouble(String.valueOf(i * unit))));
            }
        }
        // Crossings depend on rmax and XLength, so this call must come after rmax is set and after
        // init.
        cross=getCrossPoint(inDataSet, outDataSet);
        LogUtil.error(data.toString());
    }
    /*****初始化坐标系*******/
    private void initCoordinate(int width,int height,float density,int densityDpi) {
        // Reserves 36dp plus 150 px of the width; XScale splits the rest into six tick steps for
        // days 5 to 30.
        XLength = width - ScreenUtil.dp2px(ctx,36) - 150;
        XScale = XLength / 6;
        LogUtil.error("");
    }

    Paint income;
    float iLength;
    Path iPath;
    Paint out;
    float oLength;
    Path oPath;
    /**
     * Called by the animator on each frame; both paints must already exist, so init must have run.
     */
    public void setPhase(float phase) {
        Log.d("pathview", "setPhase called with:" + String.valueOf(phase));
        income.setPathEffect(createPathEffect(iLength, phase, 0.0f));
        out.setPathEffect(createPathEffect(oLength, phase, 0.0f));
        invalidate();// 使无效
    }

    /**
     * Dash and gap both equal the path length, so phase*length slides the gap along the path:
     * phase 1 hides it, 0.5 shows its first half, 0 shows all of it. Math.max with the offset
     * keeps the dash phase non-negative.
     */
    private static PathEffect createPathEffect(float pathLength, float phase,
                                               float offset) {
        return new DashPathEffect(new float[] { pathLength, pathLength },
                Math.max(phase * pathLength, offset));
    }

    /*****
     * 画图
     **********/
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All paints below are created anew on every draw.
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ctx.getResources().getColor(R.color.color_common));
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(30);
        /*** 画Y轴* */
        canvas.drawLine(XPoint, YPoint-YLength-30, XPoint, YPoint, paint);
        canvas.drawLine(XPoint, YPoint-YLength-30, XPoint - arrowSize , YPoint-YLength + arrowSize, paint);
        canvas.drawLine(XPoint, YPoint-YLength-30, XPoint+arrowSize , YPoint-YLength+arrowSize, paint);
        canvas.drawText("收入和支出("+moneyUnit+"元)", XPoint-arrowSize*3, YPoint-YLength-arrowSize*5, paint);
        if(YLabel!=null&&YLabel.size()>0){
            for(int i=0;i<YLabel.size();i++){
                // Tick i sits YScale*i above the origin, matching YLabel index i.
                canvas.drawLine(XPoint, YPoint-YScale*i, XPoint + arrowSize, YPoint-YScale*i, paint);
                canvas.drawText(YLabel.get(i), XPoint - 70, YPoint-YScale*i+arrowSize/2, paint);
            }
        }

        /*** 画X轴* */
        canvas.drawLine(XPoint, YPoint, XPoint + XLength + 60, YPoint, paint);
        canvas.drawLine(XPoint + XLength + 60 - arrowSize*3 , YPoint-arrowSize, XPoint + XLength + 60, YPoint, paint);
        canvas.drawLine(XPoint + XLength + 60 - arrowSize*3 , YPoint+arrowSize, XPoint + XLength + 60, YPoint, paint);
        canvas.drawText("日期", XPoint + XLength, YPoint - 30, paint);

        /*** 坐标刻度 **/
        for (int i = 1; XScale * i <= XLength; i++) {
            int x = XScale * i;
            canvas.drawLine(XPoint + x, YPoint, XPoint + x, YPoint - arrowSize ,
                    paint);
            canvas.drawText(dayLabels.get(i), XPoint + x - arrowSize*2, YPoint + 50,
                    paint);

        }

        if(fixCharge!=0){
            Paint fix = new Paint();
            fix.setColor(ctx.getResources().getColor(R.color.color_fix));
            fix.setAntiAlias(true);
            fix.setStrokeWidth(strokeWidth);
            fix.setStyle(Paint.Style.FILL_AND_STROKE);
            // Spans six XScale steps, the whole day range, at the mapped height of the fixed
            // charge.
            canvas.drawLine(XPoint ,  YPoint - mapData(fixCharge), XPoint + XScale * 6 , YPoint - mapData(fixCharge), fix);
        }

        // Before the first setPhase these paints carry no dash effect and draw the full paths.
        canvas.drawPath(iPath, income);
        canvas.drawPath(oPath, out);

        // Dashed guides run from the Y axis to the crossing and down to the X axis, with a dot of
        // radius arrowSize.
        if (dPoint!=null) {
            Paint dash = new Paint();
            dash.setStyle(Paint.Style.STROKE);
            dash.setStrokeWidth(strokeWidth);
            dash.setColor(ctx.getResources().getColor(R.color.color_dash));
            dash.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 },1));
            Path pathX=new Path();
            pathX.moveTo(XPoint, dPoint.y);
            pathX.lineTo(dPoint.x,dPoint.y);
            Path pathY=new Path();
            pathY.moveTo(dPoint.x, dPoint.y);
            pathY.lineTo(dPoint.x, YPoint);
            canvas.drawPath(pathX, dash);
            canvas.drawPath(pathY,dash);

            Paint p = new Paint();
            p.setColor(ctx.getResources().getColor(R.color.color_balance));
            p.setAntiAlias(true);
            canvas.drawCircle(dPoint.x,dPoint.y,arrowSize,p);


        }
    }
    /**
     * Intersects the infinite lines through AB and CD by Cramer's rule. Example: a(0,0), b(10,10),
     * c(0,10), d(10,0) give delta 200 and the point (5,5). For parallel lines delta is 0, the
     * division yields NaN or infinity, every range test fails, and the sentinel (-1,-1) is
     * returned.
     */
    private Point intersectPoint(Point a,Point b,Point c,Point d){
        // a、b为AB的坐标，c、d为CD的坐标
        double delta = (b.x - a.x) * (c.y - d.y) - (d.x - c.x) * (a.y - b.y);
        double x = ((c.y*d.x-c.x*d.y)*(b.x-a.x)-(a.y*b.x-a.x*b.y)*(d.x-c.x))/delta;
        double y = ((a.y*b.x-a.x*b.y)*(c.y-d.y)-(c.y*d.x-c.x*d.y)*(a.y-b.y))/delta;
        Log.e("qwerty", "x="+x+", y="+y);
        Log.e("qwerty", "ax="+a.x+", b.x="+b.x);
        Log.e("qwerty", "YPoint="+YPoint+", YPoint - YLength="+ (YPoint - YLength));

        Point point;
        // The point is accepted only if x lies within AB's x span and y lies inside the plotted
        // height; the x test uses only AB's endpoints.
        if(x>=a.x&&x<=b.x&&y<=YPoint&&y>=(YPoint-YLength)){
            point = new Point((int)x, (int)y);
        }else{
            point = new Point(-1, -1);
        }

        return point;
    }
    private List<Point> getCrossPoint(List<Point> inDataSet,List<Point> outDataSet){
        List<Point> cPoints=new ArrayList<Point>();
        // As in the drawn paths, segment ends here are placed by day number times unitX. Only the
        // segments that both lists hold are compared.
        int unitX = XLength / Integer.parseInt(dayLabels.get(dayLabels.size() - 1));
        // Segments are paired by list index, not by day; cPoints ends up with min(sizes)-1
        // entries, or none.
        for(int i=1;i<inDataSet.size()&&i<outDataSet.size();i++){
            Point isPoint=new Point(XPoint + inDataSet.get(i - 1).y * unitX , YPoint - mapData(inDataSet.get(i - 1).x));
            Point iePoint=new Point(XPoint + inDataSet.get(i).y*unitX,YPoint - mapData(inDataSet.get(i).x));
            Point osPoint=new Point(XPoint + outDataSet.get(i - 1).y * unitX , YPoint - mapData(outDataSet.get(i - 1).x));
            Point oePoint=new Point(XPoint + outDataSet.get(i).y*unitX,YPoint - mapData(outDataSet.get(i).x));
            LogUtil.error("isPoint x-y "+isPoint.x+"-"+isPoint.y);
            LogUtil.error("Point x-y "+iePoint.x+"-"+iePoint.y);
            LogUtil.error("osPoint x-y "+osPoint.y+"-"+osPoint.y);
            LogUtil.error("oePoint x-y "+oePoint.y+"-"+oePoint.y);
            cPoints.add(intersectPoint(isPoint, iePoint, osPoint, oePoint));
        }



        return cPoints;
    }

    /**
     * Turns the crossings into dPoint and reports the totals once the drawing animation finishes.
     */
    private Animator.AnimatorListener animatorListener=new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Picks the last segment holding a real crossing, scanning down to index 0. If none is
            // found, dPoint keeps its earlier value, which only resetChartView clears.
            for(int i=cross.size()-1;i>=0;i--){
                if(!(cross.get(i).x == -1 || cross.get(i).y == -1)){
                    dPoint = cross.get(i);
                    // Cross index i covers the segment from point i to i+1, so i+1 gives the day
                    // at its end.
                    balanceDay = inDataSet.get(i + 1).y;
                    break;
                }
            }
            if(dPoint!=null){
                LogUtil.error("Point.x "+dPoint.x);
            }
            // The listener is optional; without one, the results are dropped. Example amount:
            // dPoint.y 355, YPoint 600, rmax 10000 gives (600-355)*10000/490 = 5000.
            if(setRefreshData!=null){
                // Passes on the final totals, the amount at the crossing (0 when none), mapped
                // back from its screen y, and the day of the point that ends the crossing segment
                // as text (empty when none). An empty list gives 0 income, or the fixed charge alone.
                setRefreshData.refresh(inDataSet.isEmpty() ? 0 : inDataSet.get(inDataSet.size()-1).x,
                        outDataSet.isEmpty() ? fixCharge : outDataSet.get(outDataSet.size()-1).x,
                        dPoint==null?0:(int)((YPoint - dPoint.y) * rmax / YLength),
                        dPoint==null?"":String.valueOf(balanceDay));
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private SetRefreshData setRefreshData;
    /**
     * Registers the listener told at the end of each animation; passing null stops the callbacks.
     */
    public void setSetRefreshData(SetRefreshData setRefreshData){
        this.setRefreshData=setRefreshData;
    }




}
