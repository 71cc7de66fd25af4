/*
 * Keeps a shared time cursor in step across chart views. When the mouse moves over one JView's
 * chart, its pixel x position becomes a domain-axis value. That value is stored in
 * JFlightlist.selected_logpoint and set as the crosshair on every JView dockable. Views are found
 * by scanning Main.control's dockables from index 1 and keeping those whose class is exactly
 * JView, so subclasses are skipped.
 */
package zenvefen;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.RectangleEdge;

public class JCustomChartMouseListener implements ChartMouseListener {

    public JCustomChartMouseListener() {

    }

    @Override
    public void chartMouseClicked(ChartMouseEvent event) {

    }

    @Override
    public void chartMouseMoved(ChartMouseEvent event) {
        int mouseX = event.getTrigger().getX();
        int mouseY = event.getTrigger().getY();

        // -1 means no JView owns the event's chart, and in that case the second loop moves no
        // crosshair.
        long timeset = -1;
        for (int i=1; i<Main.control.getCDockableCount(); i++) {
            if (Main.control.getCDockable(i).getClass().equals(JView.class) == false)
                continue;

            // Identity comparison: only the view whose t_chart is the very chart that raised the
            // event supplies the position.
            if (event.getChart() == ((JView)Main.control.getCDockable(i)).t_chart) {

                Point2D p = new Point2D.Double(mouseX, mouseY);
                XYPlot plot = (XYPlot) ((JView)Main.control.getCDockable(i)).t_chart.getPlot();
                ChartPanel panel = (ChartPanel) ((JView)Main.control.getCDockable(i)).panel;
                // The screen data area is the plot rectangle in the panel's coordinates, the frame
                // the mouse position is in, so java2DToValue can map pixel x onto the axis.
                Rectangle2D plotArea = panel.getScreenDataArea();

                ValueAxis domainAxis = plot.getDomainAxis();
                RectangleEdge domainAxisEdge = plot.getDomainAxisEdge();

                // convert the mouse position into a value on the domain axis
                timeset = (long) domainAxis.java2DToValue(p.getX(), plotArea, domainAxisEdge);
                JFlightlist.selected_logpoint = timeset;
            }
        }

        // Every JView, the source view included, gets the same crosshair value, and views in
        // viewmode 5 also call repaintMap.
        if (timeset != -1) {
            for (int i=1; i<Main.control.getCDockableCount(); i++) {
                if (Main.control.getCDockable(i).getClass().equals(JView.class))
                {
                    ((JView)Main.control.getCDockable(i)).chart_crosshair.setValue(timeset);
                    if (((JView)Main.control.getCDockable(i)).viewmode == 5) {
                        ((JView)Main.control.getCDockable(i)).repaintMap();
                    }
                }
            }
        }
    }
}
