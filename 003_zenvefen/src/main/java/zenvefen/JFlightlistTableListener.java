/*
 * Copies the flight table's row selection into the shared flight list and then triggers a map
 * redraw. Each view row is converted to its model index, and that flight's selected flag is set.
 * The selected rows are counted and the model index of the last one is kept; both are stored where
 * GetSelected reads them. SelectionThread does the same work in a SwingWorker and shows a modal
 * progress window when the selection grows by more than 20 flights.
 */
package zenvefen;

import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JFlightlistTableListener implements ListSelectionListener {
    public class SelectionThread extends SwingWorker<Integer, Void>
    {
        JCustomProgressWindow progress = new JCustomProgressWindow();
        ListSelectionEvent e;

        public SelectionThread(ListSelectionEvent event)
        {
            e = event;
            progress.frame.setModal(true);
        }

        @Override
        protected Integer doInBackground() throws Exception
        {
            ListSelectionModel row = (ListSelectionModel) e.getSource();

            int nanz = 0;
            for (int i = 0; i < JFlightlist.flightlist.list.size(); i++)
                if (row.isSelectedIndex(i)) nanz++;
            // nanz becomes the growth over the previous count; 5 selected before and 30 now give
            // 25, above 20, so the bar shows, while a shrinking selection gives a negative value
            // and no bar.
            nanz -= JFlightlist.flightlist.numberofselectedflights;

            boolean showprogressbar = (nanz > 20);
            if (showprogressbar) progress.Show();

            int anz = 0, number=-1;
            // Loops over list.size() view rows, so the table must show one row per flight and have
            // a row sorter.
            for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
                if (showprogressbar) progress.Update(JLocale.International.getString("Wait"), (int)((i+1)*100.0/JFlightlist.flightlist.list.size()));
                int flugnr = JFlightlist.flightTabelle.getRowSorter().convertRowIndexToModel(i);
                JFlightlist.flightlist.list.get(flugnr).SetSelected(row.isSelectedIndex(i));
                if (row.isSelectedIndex(i))
                {
                    anz++;
                    // number ends as the model index of the last selected row in view order; view
                    // rows 2 and 5 mapping to flights 7 and 1 give count 2 and selectedflight 1.
                    number = flugnr;
                }
            }
            JFlightlist.flightlist.numberofselectedflights = anz;
            JFlightlist.flightlist.selectedflight = number;
            JFlightDataContainer.AddChanges(1);
            if (showprogressbar) progress.Update(JLocale.International.getString("Wait") + ": " + JLocale.International.getString("Redraw"), 100);
            if (showprogressbar) progress.Close();

            return 0;
        }

        @Override
        protected void done()
        {
            JLogger.log.debug("JFlightlistTable: Refresh selection finished");
            // Runs after doInBackground finishes, so the redraw sees the updated flags and
            // counters.
            Main.SetMapRepositioning();
            Main.Redraw(true, true, true, true, false);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

            if (e.getValueIsAdjusting()) {
                return; // ignore intermediate events while the selection is still changing
            }

            if (e != null) {
                JLogger.log.debug("JFlightlistTable: Refresh selection");

                ListSelectionModel row = (ListSelectionModel) e.getSource();

                int anz = 0, number=-1;
                // Same mapping loop as SelectionThread, run directly in the listener without a
                // progress window.
                for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
                    int flugnr = JFlightlist.flightTabelle.getRowSorter().convertRowIndexToModel(i);
                    JFlightlist.flightlist.list.get(flugnr).SetSelected(row.isSelectedIndex(i));
                    if (row.isSelectedIndex(i))
                    {
                        anz++;
                        number = flugnr;
                    }
                }
                JFlightlist.flightlist.numberofselectedflights = anz;
                JFlightlist.flightlist.selectedflight = number;
                JFlightDataContainer.AddChanges(1);
                Main.SetMapRepositioning();
                Main.Redraw(true, true, true, true, false);
            }
    }
}
