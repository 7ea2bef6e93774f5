import com.selnorio.print.AtTablePrinter;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The short example: a JTable of 200 rows and 10 columns in AtTablePrinter's preview window.
 */
public class TablePreviewExample {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DefaultTableModel model = new DefaultTableModel(new Object[] {"Item", "Code", "Region", "Quantity",
					"Price", "Total", "Ordered", "Shipped", "Status", "Note"}, 200);
				for (int row = 0; row < 200; row++) {
					for (int col = 0; col < 10; col++) {
						model.setValueAt("R" + (row + 1) + "C" + (col + 1), row, col);
					}
				}
				JTable table = new JTable(model);

				AtTablePrinter printer = new AtTablePrinter();
				printer.setDrawCellBorder(true);
				// No page setup dialog: the preview opens at once with the default page format.
				printer.preview(table, 0, false, null);
				printer.getPreviewWindow().setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
			}
		});
	}
}
