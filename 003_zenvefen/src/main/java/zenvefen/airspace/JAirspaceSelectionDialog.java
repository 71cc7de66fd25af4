package zenvefen.airspace;

import zenvefen.JLocale;
import zenvefen.JLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This dialog shows to the user a list of all loaded airspace-objects
 * He can select airspaces, which will be exported to bluesky
 * 
 *
 */
public class JAirspaceSelectionDialog extends JDialog implements ActionListener
{		
	//OK and Cancel buttons
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton( JLocale.International.getString( "Cancel" ) );
	
	//airspaces shown in the dialog
	public ArrayList<JAirspace> airspacelist;
	
	//user OK --> true, Cancel --> false
	public boolean answer = false;
	

	/**
	 * constructor
	 * Show a dialog with an arraylist of airspace-object's
	 * 
	 * @param frame : parent
	 * @param airspacelist : to show in the dialog
	 */
	public	JAirspaceSelectionDialog(JFrame frame, ArrayList<JAirspace> airspacelist )
	{
		super ( frame, true );
		setTitle( JLocale.International.getString( "AirSpaceExport" ) );
		this.airspacelist = airspacelist;
		
		okButton.addActionListener( this );
		cancelButton.addActionListener( this );		

        //Create a table with a JScrollPane.
        TableModel model = new AirspaceTableModel();
        JTable myTable = new JTable( model );     
        //for alignment and font
        myTable.setDefaultRenderer( Object.class, new MyTableCellRenderer() );

        //Display it all in a scrolling window and make the window bigger.
        TableColumnModel columnModel = myTable.getColumnModel();
               
        // Columns
        //Selection
        columnModel.getColumn(0).setMaxWidth(30);
        //Class
        columnModel.getColumn(1).setMaxWidth(50);
        //floor
        columnModel.getColumn(3).setPreferredWidth(90);
        columnModel.getColumn(3).setMaxWidth(120);
        //ceiling
        columnModel.getColumn(4).setPreferredWidth(90);
        columnModel.getColumn(4).setMaxWidth(120);

        //Make a scroller for the table
        JScrollPane listScroller = new JScrollPane( myTable );
        listScroller.setAlignmentX(LEFT_ALIGNMENT);
        
        //Lay out the list, a label in a panel.
        JPanel listPane = new JPanel();
        listPane.setLayout( new BoxLayout( listPane, BoxLayout.PAGE_AXIS ) );

        //label text
        JLabel label = new JLabel( JLocale.International.getString( "AirspaceExportSelectMessage" ) );
        listPane.add(label);
        listPane.add(Box.createRigidArea(new Dimension(0,5)));
        //add list
        listPane.add(listScroller);
        listPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        
        
        //Lay out the buttonspanel
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout( new BoxLayout( buttonPane, BoxLayout.LINE_AXIS ) );
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
        buttonPane.add( Box.createHorizontalGlue() );
        buttonPane.add( okButton );
        buttonPane.add( Box.createRigidArea(new Dimension(10, 0)));
        buttonPane.add( cancelButton );
        
        Container contentPane = getContentPane();
        contentPane.add( listPane, BorderLayout.CENTER);
        contentPane.add( buttonPane, BorderLayout.PAGE_END);
        
		pack();		
		setLocationRelativeTo( frame );
	}

	public void Show()
	{
		//show dialog with a modal property
		setVisible(true);
	}

	/**
	 * Process OK/Cancel button clicks.
	 */
	public void actionPerformed( ActionEvent e )
	{
		if( okButton == e.getSource() )
		{
			JLogger.log.debug( "JAirspaceSelectionDialog: ok" );
			this.answer = true;
			this.setVisible( false );
		}
		else if( cancelButton == e.getSource() )
		{
			JLogger.log.debug( "JAirspaceSelectionDialog: Cancel" );
			this.answer = false;
			this.setVisible( false );
		}
	}

	/**
	 * Table columns cell renderer
	 * Sets alignment and font of the columns
	 *
	 */
	public class MyTableCellRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

			switch (column) {
			//first column
			case 0:
				//center
				this.setHorizontalAlignment(SwingConstants.CENTER);
				break;
			//second column
			case 1:
				//center
				this.setHorizontalAlignment(SwingConstants.CENTER);
				break;
			case 2:
				//let the name stand out
				this.setHorizontalAlignment(SwingConstants.LEFT);
				Component component = super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);					
				//standardfont
				Font font = component.getFont();
				component.setFont( font.deriveFont(Font.BOLD) );					
				break;
			//third column
			case 3:
				//right
				this.setHorizontalAlignment(SwingConstants.RIGHT);
				break;
			//fourth column
			case 4:
				//right
				this.setHorizontalAlignment(SwingConstants.RIGHT);
				break;
			}	
			return this;										
		}
	}    

	public class AirspaceTableModel extends AbstractTableModel
	{
	    //column names
	    //selection, AirspaceClass, name, floor and ceiling
		String[] columnNames = {"", 
				JLocale.International.getString( "AirspaceClass" ),
				JLocale.International.getString( "AirspaceName" ),
				JLocale.International.getString( "AirspaceFloor" ),
				JLocale.International.getString( "AirspaceCeiling" ),
        };

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}		
	    
	    public int getRowCount() { return JAirspaceSelectionDialog.this.airspacelist.size(); }
	    	    
	    public Object getValueAt(int row, int col) {
	        switch (col) {
	            case 0:  return JAirspaceSelectionDialog.this.airspacelist.get(row).selected;
	            case 1:  return JAirspaceSelectionDialog.this.airspacelist.get(row).AirspaceClass;
	            case 2:  return JAirspaceSelectionDialog.this.airspacelist.get(row).Name;
	            case 3:  return JAirspaceSelectionDialog.this.airspacelist.get(row).Floor;
	            case 4:  return JAirspaceSelectionDialog.this.airspacelist.get(row).Ceiling;
	            default: return "";
	        }
	    }

		//JTable uses this method to determine the default renderer/
		//editor for each cell. 
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}
	    
		//Don't need to implement this method unless your table's
		//editable.
		public void setValueAt(Object value, int row, int col) {
			if (col == 0)
			{
				JAirspaceSelectionDialog.this.airspacelist.get(row).selected = (Boolean) value;
			}
		}

		//Don't need to implement this method unless your table's
		//editable.
		public boolean isCellEditable(int row, int col) {
			if (col == 0)
				return true;
			else
				return false;
		}		    
    
	}

}
