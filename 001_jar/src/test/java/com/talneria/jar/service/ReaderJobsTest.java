/*
 * Tests the reader jobs in two ways. The Demo and Test entry points run with System.out captured,
 * and their whole printed text is compared. The factories run as subclasses whose dataReduction
 * override collects each bean they hand over. For DominoAccessFactory, the helper read calls the
 * setters for type, view, client and server before accessDomino. It then checks that the count
 * accessDomino returns equals the number of beans collected.
 */
package com.talneria.jar.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.talneria.jar.bean.ArticleBean;
import com.talneria.jar.bean.SetupBean;

/** The reader's jobs, run against the stand-in's example databases in stubs/data. */
class ReaderJobsTest {

	/** Collects what the factory hands over. */
	static class Collector extends DominoAccessFactory {
		final List<ArticleBean> beans = new ArrayList<ArticleBean>();
		int count;

		@Override
		public void dataReduction(ArticleBean articleBean, int rowCount) {
			beans.add(articleBean);
			// Only the last rowCount is kept; with three documents every call should pass 3, which
			// autoServerBeansKeepTheClientsValues checks.
			count = rowCount;
		}
	}

	private static String run(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the entry point's println output can be compared
		// as one string.
		System.setOut(new PrintStream(out));
		try {
			main.run();
		} finally {
			// Restored in finally so a throwing main does not leave later tests writing into a
			// dead buffer.
			System.setOut(old);
		}
		// Carriage returns are dropped so the expected "\n"-only strings match on platforms whose
		// line separator is "\r\n".
		return out.toString().replace("\r", "");
	}

	private static Collector read(int type, String view, String client, String server) throws Exception {
		Collector c = new Collector();
		c.setAccessFileType(type);
		c.setVwName(view);
		c.setClientName(client);
		c.setOutputServer(server);
		int delivered = c.accessDomino();
		// accessDomino's result must equal the number of dataReduction calls, so a mismatch fails
		// every test that reads.
		assertEquals(c.beans.size(), delivered);
		return c;
	}

	@Test
	void demoPrintsTheDatabaseLineTheCountAndOneUnidPerDocument() {
		String out = run(() -> Demo.main(new String[0]));
		// Expected order of the unids is the view's order (…503, …501, …502), not the order of
		// their numbers.
		assertEquals("database : Auto clippings is 6KB long and has 3 documents\n3\n"
				+ "3F2A61C0B7D94E8A9C10A1B2C3D4E503\n3F2A61C0B7D94E8A9C10A1B2C3D4E501\n3F2A61C0B7D94E8A9C10A1B2C3D4E502\n", out);
	}

	@Test
	void testPrintsTheCategoriesOfEachEntryOfViewOpi() {
		String out = run(() -> com.talneria.jar.service.Test.main(new String[0]));
		assertEquals("database : Other clippings is 2KB long and has 2 documents\n"
				+ "Sample Client:Brand,Other Client:Industry,\n\nOther Client:Products,Other Client:Retail,\n\n", out);
	}

	@Test
	void autoServerBeansKeepTheClientsValues() throws Exception {
		Collector c = read(DominoAccessFactory.AUTO_SERVER, "Subaru", "Sample Client", "DATASVR2");
		assertEquals(3, c.beans.size());
		assertEquals(3, c.count);
		ArticleBean first = c.beans.get(1); // the view is sorted by IssueDate
		assertEquals("3F2A61C0B7D94E8A9C10A1B2C3D4E501", first.getUnid());
		assertEquals("Sample Client:SC-1001", first.getCustomerNo());
		assertEquals("New models", first.getCategoryn());
		assertEquals("Sample Client:Today&A1001", first.getCustomerSendFile());
		assertEquals("http://Sample Client.partner.example/main/Sample Client.nsf/Today/A1001?OpenDocument", first.getOutputUrl());
		assertEquals("New car", first.getAutoCategory());
		assertEquals("forester1.jpg;forester2.jpg;", first.getLinkPicName());
		assertEquals("05/17/2013 09:30:00", first.getIssueDate());
		// Boxed with Double.valueOf and Integer.valueOf so assertEquals compares the getters'
		// boxed results by equals.
		assertEquals(Double.valueOf(12500.5), first.getAdvValue());
		assertEquals(Integer.valueOf(860), first.getWordsCount());
		// a send-file without "&id" gives no link
		assertEquals("", c.beans.get(2).getOutputUrl());
	}

	@Test
	void eachServerTypeReadsItsOwnDatabaseAndBuildsItsOwnLink() throws Exception {
		assertEquals("http://portal.example/main/info.nsf/frmOther Client.xsp?documentId=D4002&action=openDocument",
				read(DominoAccessFactory.OTHERS_SERVER, "OPI", "Other Client", "DATASVR1").beans.get(1).getOutputUrl());
		assertEquals("http://Sample Client.corp.example/main/Sample Client.nsf/Today/G5001?OpenDocument",
				read(DominoAccessFactory.NET_SERVER, "Net", "Sample Client", "DATASVR3").beans.get(0).getOutputUrl());
		Collector backup = read(DominoAccessFactory.OPI_BACKUP_SERVER, "OPI", "Sample Client", "datasvr.example");
		assertEquals(2, backup.beans.size());
		assertEquals("Annual review", backup.beans.get(0).getCategoryn());
		assertEquals("", backup.beans.get(0).getOutputUrl());
	}

	@Test
	void blankNameOrUnknownServerTypeReadsNothing() throws Exception {
		// a blank view name and a blank client name stop at the same check
		assertEquals(0, read(DominoAccessFactory.AUTO_SERVER, " ", "Sample Client", null).beans.size());
		// Type 0 is used here as a server type the factory does not read, so the read delivers no
		// bean.
		assertEquals(0, read(0, "Subaru", "Sample Client", null).beans.size());
	}

	@Test
	void setupReaderDeliversOneBeanPerDocument() throws Exception {
		final List<SetupBean> beans = new ArrayList<SetupBean>();
		// An anonymous subclass collects into a final list; count is ignored here, and
		// accessDomino's result is checked on its own.
		DominoSetupAccessFactory f = new DominoSetupAccessFactory() {
			@Override
			public void dataReduction(SetupBean setupBean, int count) {
				beans.add(setupBean);
			}
		};
		f.setAccessFileType(DominoSetupAccessFactory.AUTO_SERVER);
		f.setVwName("Customers");
		// Only the type and view name are set; the two Customers documents give two beans in view
		// order.
		assertEquals(2, f.accessDomino());
		assertEquals("Other Client", beans.get(0).getCustomerNameEng());
		assertEquals(Integer.valueOf(150), beans.get(0).getWords());
		assertEquals("Sample Client", beans.get(1).getCustomerNameEng());
	}
}
