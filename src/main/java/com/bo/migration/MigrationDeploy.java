/*
 * Shows a modal dialog with a one-row, two-column table where the user picks a target domain and a
 * target category, then keeps the choice for getDomain and getCategory. The dialog is its own
 * table cell editor. getTableCellEditorComponent builds a domain combo box or a category button
 * and stores it in m_cell. The category button opens a CategoryChooser whose pick replaces m_cell,
 * and stopCellEditing tells the table's listener to read getCellEditorValue. OK copies row 0 into
 * m_domain and m_categ, while Cancel or a chooser failure sets both to null; each of these hides
 * the dialog.
 */
package com.bo.migration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class MigrationDeploy extends javax.swing.JDialog implements ActionListener, javax.swing.table.TableCellEditor
	{
		private static final String OK		= "OK";
		private static final String CANCEL	= "CANCEL";
		private static final String TGTCAT	= "TGTCAT";
	
		public static final int		COL_TGTDOMAIN	= 0;
		public static final int 	COL_TGTCATEG 	= 1;
	
		/**
		 * Widths in pixels and label keys, indexed by the COL_ constants, that setTableColumns
		 * applies to the two columns.
		 */
		private static final int[] m_wcolumns =
		{
			200, 240
		};
		private static final String[] m_columns =
		{
			"MIGTOOL_COLUMN_TGT_DOMAIN",  	"MIGTOOL_COLUMN_TGT_CATEG"
		};

		/**
		 * Owner of the CategoryChooser opened from the category button.
		 */
		private JFrame 		m_parent; 
		private Hashtable 	m_map;
		private MigrationApp m_migapp;
	
		private JTable				m_table;
		private DefaultTableModel	m_model;
		/**
		 * The table's own default Object editor, used only for a column other than the domain and
		 * category columns.
		 */
		private TableCellEditor		m_editor;
		private MigrationCellRenderer	m_renderer;
		private CellEditorListener	m_listener;
		private JButton m_ok;
		
		private Vector m_categ;
		private String m_domain;
		
		/**
		 * Holds the current editor component, or after a chooser pick the chosen category itself
		 * (null if the pick was empty); getCellEditorValue tells the two apart with instanceof
		 * Component.
		 */
		private transient Object m_cell;

		public 	MigrationDeploy(JFrame f, MigrationApp	migapp)
			{
				super(f, true);
					
				this.setTitle(LocMessages.label("MIGTOOL_DEPLOY_TITLE"));
				m_parent = f;
		
				Container c = this.getContentPane();
				((javax.swing.JComponent)c).setBorder(new javax.swing.border.EmptyBorder(10, 10, 5, 10));
				c.setLayout(new java.awt.BorderLayout(4, 8));
			
				JPanel p = new JPanel(new java.awt.BorderLayout());
			
				JPanel pp = new JPanel(new java.awt.FlowLayout());
				m_ok = new JButton(LocMessages.label("MIGTOOL_OK"));
				m_ok.addActionListener(this);
				m_ok.setActionCommand(OK);
				pp.add(m_ok);
				JButton b = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
				b.addActionListener(this);
				b.setActionCommand(CANCEL);
				pp.add(b);
				p.add(pp, java.awt.BorderLayout.EAST);
					
				c.add(p, java.awt.BorderLayout.SOUTH );
					
				m_model = new DefaultTableModel();
				// one column for the domain, one for the category
				m_model.setColumnCount(2);
				m_table = new JTable(m_model);
			
				m_renderer = new MigrationCellRenderer(m_table.getDefaultRenderer(Object.class));
				MigrationUtilities.setTableColumns(m_table, m_model, m_columns, m_wcolumns, m_renderer);
			
				m_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

				m_editor = m_table.getDefaultEditor(Object.class);
				// Registering this dialog as the Object editor routes the editing of every cell
				// through the methods below.
				m_table.setDefaultEditor(Object.class, this);
				m_table.setRowHeight(20);
			
				// Row 0 starts with the first domain and no category, so OK starts disabled until
				// a category is chosen.
				String 	d[] = migapp.getDomains();
			   		Object row[] = new Object[2];
			    	
				 	row[COL_TGTDOMAIN] = d[0];
					row[COL_TGTCATEG] = null;
				
			   	m_model.addRow(row);

				p = new JPanel(new java.awt.BorderLayout(4, 8));
				JTextArea jta = new JTextArea(LocMessages.label("MIGTOOL_DEPLOY_EXPLAIN"));
				jta.setColumns(40);
				jta.setLineWrap(true);
				jta.setWrapStyleWord(true);
				jta.setOpaque(MigrationUtilities.opaqueValue);
				jta.setEditable(false);

				p.add(jta, java.awt.BorderLayout.NORTH);
				JScrollPane jsp = new JScrollPane(m_table, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				p.add(jsp, java.awt.BorderLayout.CENTER);
				// The height is 20 * 3 + 2 = 62 pixels; both scroll bars are off, so the table
				// must fit this fixed area.
				jsp.setPreferredSize(new java.awt.Dimension(jsp.getPreferredSize().width, 20 * 3 + 2));

				m_ok.setEnabled(isAllSet());

				c.add(p, java.awt.BorderLayout.CENTER );
				m_migapp = migapp;
				this.setResizable(false);
				this.pack();
				
				// Closing the window does nothing, so the dialog is left only through OK, Cancel
				// or a chooser failure, each of which sets m_domain and m_categ before hiding.
				setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); 
			}

		private boolean isAllSet() 
			{
				return 	m_model.getValueAt(0, COL_TGTCATEG) != null;
			}
	 
		public String getDomain() 
			{
				return m_domain;
			}	
			
		public Vector getCategory() 
			{
				return m_categ;
			}	
	 		  
		public void actionPerformed(ActionEvent e) 
			{
		    	String 	cmd = e.getActionCommand();
				if(cmd.equals(this.OK)) 
					{
						// The result is read from row 0, the only row, once a cell being edited has
						// stored its value; the category is wrapped in a one-element Vector.
						if(m_table.isEditing())
							this.stopCellEditing();
						m_domain = (String)m_model.getValueAt(0, MigrationDeploy.COL_TGTDOMAIN);
						m_categ = new Vector();
						m_categ.addElement(m_model.getValueAt(0, MigrationDeploy.COL_TGTCATEG));
						
						this.setVisible(false);				
					}
				else
					if(cmd.equals(this.CANCEL))
						{
							// Null results mark that no choice was made.
							m_domain = null;
							m_categ = null;
				
					    	this.setVisible(false);
						}	
			    else
			    	if(cmd.equals(this.TGTCAT))
				    	{
				    		// The row of the cell whose button was pressed; with a single row this
				    		// is 0.
				    		int row = m_table.getEditingRow();
				    		
				    		try
					    		{
					    			// The chooser opens on the row's current category; a null
					    			// result from select cancels the edit and leaves the cell
					    			// unchanged.
					    			CategoryChooser  c = new CategoryChooser(m_parent, m_migapp, (Category)m_model.getValueAt(row, this.COL_TGTCATEG));
					    			MigrationUtilities.center(this, c);
					    			Vector s = c.select();
	
									if(s == null)
										{
											this.cancelCellEditing();
											return;
										}
									else
										{
											// An empty Vector stores null in m_cell, so
											// getCellEditorValue returns null, the cell is cleared
											// and OK turns off; with several elements only the
											// first is kept.
											m_cell 	= (s.size() == 0) ? null : s.elementAt(0);
											// Stopping makes the table call getCellEditorValue and
											// write m_cell into the cell before isAllSet is
											// checked below.
											this.stopCellEditing();
										}
					    		}
				    		catch(Exception ex)
					    		{
					    			// Any failure while choosing ends the dialog as if Cancel had
					    			// been pressed.
					    			ex.printStackTrace();
					    			m_domain = null;
									m_categ = null;
					    			this.setVisible(false);				
					    		}
				    	}
				
				// Recomputed after every command, so choosing or clearing a category turns OK on
				// or off at once.
				m_ok.setEnabled(isAllSet());
			}

		/**
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, Object, boolean, int, int)
		 */
		public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
			{
				// Each edit gets a fresh component; the combo box lists getDomains and starts on
				// the cell's current domain.
				if(column == this.COL_TGTDOMAIN)
					{
						JComboBox jcb = new JComboBox(m_migapp.getDomains());
						jcb.setSelectedItem(m_model.getValueAt(row, column));
						m_cell 	= jcb;
					}
				else
					if(column == this.COL_TGTCATEG)
						{
							// The button's action comes back to actionPerformed as TGTCAT, where
							// the chooser is opened.
							JButton b = new JButton(LocMessages.label("MIGTOOL_BUTTON_TGTCAT"));
							b.addActionListener(this);
							b.setActionCommand(this.TGTCAT);
							m_cell 	= b;
						}	
					else
						m_cell 	= m_editor.getTableCellEditorComponent(table, value, isSelected, row, column);
			
				return (Component)m_cell;
			}
		
		/**
		 * @see javax.swing.table.TableCellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() 
			{
				// A non-Component m_cell is a chooser result, or null, stored by actionPerformed.
				if(m_cell instanceof java.awt.Component == false)
					return m_cell;
			
				if(m_cell instanceof JComboBox)
					return ((JComboBox)m_cell).getSelectedItem();
				else
					// The category button was left without using the chooser: the cell keeps its
					// category.
					return m_model.getValueAt(m_table.getEditingRow(), COL_TGTCATEG);	
			}
	
		/**
		 * Only one listener is kept; a later add replaces it, and remove clears it whatever is
		 * passed.
		 */
		public void addCellEditorListener(javax.swing.event.CellEditorListener l) 
			{
				m_listener = l;
			}

		public void cancelCellEditing()
			{
				m_listener.editingCanceled(new javax.swing.event.ChangeEvent(this));
			}

		public boolean isCellEditable(EventObject e)
			{
				// Only mouse clicks start editing, and in the domain column only when getDomains
				// offers more than one domain, so a single domain stays fixed.
				if(e instanceof MouseEvent)
					{
						Point p = new Point(((MouseEvent)e).getX(),((MouseEvent)e).getY());  
						
						return 
							(m_table.columnAtPoint(p) == this.COL_TGTDOMAIN) ? 
								m_migapp.getDomains().length > 1  
								:				
								true;			
					}
				else
					return false;					
			}

		public void removeCellEditorListener(javax.swing.event.CellEditorListener l)
			{
				m_listener = null;
			}

		public boolean shouldSelectCell(java.util.EventObject anEvent)
			{
				// Starting an edit never changes the table's selection.
				return false;
			}

		public boolean stopCellEditing()
			{
				// The listener, the table, then reads getCellEditorValue and stores it; this
				// editor never refuses to stop.
				m_listener.editingStopped(new javax.swing.event.ChangeEvent(this));
				
				return true;
			}
	}
