package manager.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import manager.LotNumbersSetList;

import org.junit.Test;

public class CombineLotsDialogTest {

	@Test
	public void rangesAndSingleLotNumbersAreParsed() {
		LotNumbersSetList lots = CombineLotsDialog.parseLotNumbers("1-3, 5");
		assertTrue(lots.isIn("1") && lots.isIn("2") && lots.isIn("3") && lots.isIn("5"));
		assertFalse(lots.isIn("4"));
		assertFalse(lots.isIn("10"));
		assertNull(CombineLotsDialog.parseLotNumbers(" , "));
		assertNull(CombineLotsDialog.parseLotNumbers("1-"));
	}
}
