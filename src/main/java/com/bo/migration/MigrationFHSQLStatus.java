/*
 * Shows a modal dialog that lists documents, each with a check box that starts ticked, and on OK
 * hands the ticked documents to the MigrationThread given to the constructor. addLine appends a
 * row of Boolean true and the Document. The inner FHSQLCellEditor edits column 0 with a JCheckBox
 * that commits as soon as it is clicked, so the model holds the current tick state.
 * actionPerformed then walks every row, gathers column 1 of the rows whose column 0 is true,
 * passes the list to setFHSQLDocs and hides the dialog. Closing the window instead hides it
 * through JDialog's default close operation, without calling setFHSQLDocs.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

/**
 * Cette classe reprend le fonctionnement d'un CheckBox en version pluridocument +
 * Un bouton execute le treatment concernant les documents cochés + FHSQL
 **/

public class MigrationFHSQLStatus extends JDialog implements ActionListener
	{
		private static final long   	serialVersionUID  	= 4289196746688838212L;
		private static final String 	OK			= "OK";

	    
		/**
		 * Column 0 holds a Boolean tick and column 1 the Document, as written by addLine and read
		 * back on OK.
		 */
		private MigrationTableModel   			m_model;   
		private JTable              			m_table; 

		private JButton 				buttonOK;   
	    /**
	     * Receives the list of ticked documents when OK is pressed.
	     */
	    private MigrationThread					migThread  = null;
		

public MigrationFHSQLStatus(MigrationTool theMigTool, MigrationThread theMigThread)
	{
	    super(theMigTool, true);
		migThread = theMigThread;
		
		this.setTitle(LocMessages.label("MIGTOOL_FHSQL_TITLE"));
		
		Container c = this.getContentPane();
		c.setBackground(MigrationUtilities.BACK);
		((JComponent)c).setBorder(new javax.swing.border.EmptyBorder(10, 10, 5, 10));
		c.setLayout(new BorderLayout(4, 8));
		this.setSize(new java.awt.Dimension(720, 400));
		
        m_model = new MigrationTableModel();
        m_model.addColumn(LocMessages.label("MIGTOOL_TREE_ROOT")); 

        // Build Table
                    
        m_table = new JTable(m_model);
        m_table.setEditingColumn(0);
     
        m_model.setBooleanCol(0, this, true);

		m_table.setBackground(Color.white);
        // The model also serves as the header's mouse listener and renderer, so header clicks and
        // header drawing go to MigrationTableModel.
        m_table.getTableHeader().addMouseListener(m_model);
        m_table.getTableHeader().setDefaultRenderer(m_model);       
            
        MigrationCellRenderer renderer = new MigrationCellRenderer(m_table.getDefaultRenderer(Object.class));

        // The table's original Object editor is wrapped by FHSQLCellEditor, which hands String
        // cells to it.
        TableCellEditor pubEditor = m_table.getDefaultEditor(Object.class);      
		m_table.setDefaultEditor(Object.class, new FHSQLCellEditor(m_table, pubEditor, renderer));

        m_table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		m_table.setRowHeight(22);
        m_table.setOpaque(MigrationUtilities.opaqueValue);

        String[] m_columns =
			{
				" ", "MIGTOOL_FHSQL_COL_DOC"
			};
	        
		// The check box column gets 10 pixels and a blank header, and the document column gets
		// 345.
		MigrationUtilities.setTableColumns(m_table, m_model, m_columns, new int[]{10,345}, renderer);
		
		
		
		JScrollPane tablescroll = new JScrollPane(m_table);
		tablescroll.setBackground(Color.white);
		tablescroll.getViewport().setBackground(Color.white);
		
		c.add( tablescroll, BorderLayout.CENTER );
		
		JPanel p = new JPanel(new BorderLayout(8, 8));
		p.setOpaque(MigrationUtilities.opaqueValue);
		
		buttonOK = new JButton(LocMessages.label("MIGTOOL_OK"));       
		buttonOK.addActionListener(this);
		buttonOK.setActionCommand(OK);
		p.add(buttonOK, BorderLayout.EAST);
		    
		c.add(p, BorderLayout.SOUTH);

		JPanel panel = new JPanel();
		panel.setOpaque(MigrationUtilities.opaqueValue);
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10,0,0,100));
		// Fixed 80-pixel height for the explanation text; the width of 0 does not matter because
		// BorderLayout stretches the north component across the dialog.
		panel.setPreferredSize(new Dimension(0, 80));
		
		JTextArea lblMsg = new JTextArea(LocMessages.label("MIGTOOL_FHSQL_SELECT_MSG"));
		lblMsg.setLineWrap(true);
		lblMsg.setFocusable(false);
		lblMsg.setEditable(false);
		lblMsg.setWrapStyleWord(true);
		lblMsg.setBackground(MigrationUtilities.BACK);
		lblMsg.setFont(UIManager.getFont(theMigTool));
		
		panel.add(lblMsg);
		lblMsg.setAutoscrolls(false);
		
		getContentPane().add(panel,BorderLayout.NORTH);
	}



	// SURCHARGE de actionPerformed
	public void actionPerformed(ActionEvent e) 
		{
			String cmd = e.getActionCommand();
			
			if(cmd.equals(OK)) 
				{
					// Rows whose column 0 is not a Boolean are skipped; for example, rows ticked
					// true, false, true give a list holding the documents of rows 0 and 2, in row
					// order.
					boolean checked = false;
					List docList = new ArrayList();
					
					for (int index=0; index<m_model.getRowCount(); index++)
		            	{
						 	if(m_model.getValueAt(index,0) instanceof Boolean)
						 		{
		               				checked=((Boolean)m_model.getValueAt(index,0)).booleanValue();
		               				if (checked) 
		               					{	                   					
		                  					docList.add((Document)m_model.getValueAt(index,1));
		               					}
		           				}
		        	}
			
					// The list is passed even when it is empty, that is when no row is ticked.
					this.migThread.setFHSQLDocs(docList);
					setVisible(false);	
				}
		} 


	// ajoute une ligne dans le tableau
	public void addLine(Document doc)
		{		
			// Every added document starts ticked, so pressing OK at once selects all of them.
			m_model.addRow(new Object[]{new Boolean (true), doc});
		}
		 

	/**
	 * Cell editor for every Object cell of m_table: a Boolean value gets a check box, a String
	 * value goes to the table's original editor, and only mouse clicks on model column 0 start an
	 * edit.
	 */
	class FHSQLCellEditor implements javax.swing.table.TableCellEditor, ActionListener
		{
	
			private static final String 		EDIT_CHECKBOX  	= "EDIT_CHECKBOX";
			
			
			/**
			 * The component built by the last getTableCellEditorComponent call, read back by
			 * getCellEditorValue.
			 */
			private Object				m_cell;
		
			private MigrationCellRenderer			m_renderer;   
		
			private javax.swing.table.TableCellEditor		m_editor; 
			private javax.swing.event.CellEditorListener	cellListener;
	
			private JTable										m_table;


			FHSQLCellEditor(JTable table, TableCellEditor e, MigrationCellRenderer r)
				{
					m_renderer		= r;
					m_editor        = e;
					m_table         = table;
				}

			/*
			 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, Object, boolean, int, int)
			 */
			public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
				{
					if (value instanceof Boolean) 
						{
							// The check box starts from the cell's current value, and its click
							// comes back to actionPerformed below as EDIT_CHECKBOX.
							JCheckBox jcb = new JCheckBox("", ((Boolean)value).booleanValue());
							m_cell = jcb;
								
							JComponent c = m_renderer.booleanComponent(jcb);
							c.setOpaque(MigrationUtilities.opaqueValue);
		
							jcb.setActionCommand(EDIT_CHECKBOX);
							jcb.addActionListener( this );
						}
					else
						if (value instanceof String)
							{
								m_cell = m_editor.getTableCellEditorComponent(table, value, isSelected, row, column);
							}

					return (Component)m_cell;
				}

			/*
			 * @see javax.swing.table.TableCellEditor#getCellEditorValue()
			 */
			public Object getCellEditorValue()
				{
					if (m_cell instanceof JCheckBox)
						{
							// The tick state becomes the cell's new Boolean value when the table
							// stops editing.
							return new Boolean (((JCheckBox)m_cell).isSelected());
						}
					else
						{
							return m_cell;
						}
				}
	
			/*
			 * @see javax.swing.table.TableCellEditor#isCellEditable(java.util.EventObject)
			 */
			public boolean isCellEditable(java.util.EventObject e)
				{
					if (e instanceof MouseEvent) 
						{
							java.awt.Point p = new java.awt.Point(((MouseEvent)e).getX(),((MouseEvent)e).getY());
							// columnAtPoint and rowAtPoint give -1 for a point outside every cell,
							// and such a click is refused.
							int c = m_table.columnAtPoint(p);
							int r = m_table.rowAtPoint(p);
		
							if(c < 0 || r < 0)
								{
									return false;
								}
		
							// Converting the view column to its model index keeps the check box
							// column editable even if the user drags the columns into another
							// order.
							c = m_table.getColumnModel().getColumn(c).getModelIndex();
		
							if(c==0) 
								{
									return true;
								}
						}
		   
					return false;                
				}
		
			/*
			 * @see javax.swing.table.TableCellEditor#shouldSelectCell(java.util.EventObject)
			 */
			public boolean shouldSelectCell(java.util.EventObject arg0)
				{
					// Returning true lets the click that starts editing also select the row.
					return true;
				}
			/*
			 * @see javax.swing.table.TableCellEditor#stopCellEditing()
			 */
			public boolean stopCellEditing()
				{
					// Stopping succeeds in every case, with or without a listener; once the table
					// has registered, it stores getCellEditorValue on editingStopped.
					if(cellListener!=null)
						{
							cellListener.editingStopped( new javax.swing.event.ChangeEvent(this) );
						}
	
					return true;
		    	}
		
			/*
			 * @see javax.swing.table.TableCellEditor#cancelCellEditing()
			 */
			public void cancelCellEditing()
				{
					cellListener.editingCanceled( new javax.swing.event.ChangeEvent(this) );
				}
	
			/*
			 * @see javax.swing.table.TableCellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
			 */
			public void addCellEditorListener(javax.swing.event.CellEditorListener listener)
				{
					// Only the last listener added is kept, and remove clears it whatever is
					// passed.
					cellListener = listener;
				}
		
			
			/*
			 * @see javax.swing.table.TableCellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
			 */
			public void removeCellEditorListener(javax.swing.event.CellEditorListener arg0)
				{
					cellListener=null;
				}
	
			public void actionPerformed( ActionEvent event ) 
				{
					String ac = event.getActionCommand();
	
					if( ac.equals( EDIT_CHECKBOX ) )
						{
							// Committing on each click puts the new tick into the model at once;
							// without it the value would stay in the editor and the OK loop would
							// read the old Boolean.
							stopCellEditing();
						}
			    }
		}
}
