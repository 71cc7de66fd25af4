package zenvefen;

import bibliothek.gui.dock.facile.menu.FreeMenuPiece;

/**
 * Menu piece that exposes the separator methods of FreeMenuPiece.
 *
 *
 */
public class JCustomFreeMenuPiece extends FreeMenuPiece {

	public JCustomFreeMenuPiece() {

	}

	@Override
	public void addSeparator() {
		super.addSeparator();
	}


	@Override
	public void insertSeparator(int index) {
		super.insertSeparator(index);
	}

}
