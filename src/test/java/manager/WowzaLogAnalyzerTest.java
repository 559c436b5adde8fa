/*
 * Checks the streaming log analyzer end to end. A fixed log of three streams is written to a
 * temporary file, the analyzer's main is run on its path, and the CSV it leaves beside the log,
 * named with an added .csv, is compared line by line. Each row gives per-stream session counts,
 * distinct client addresses, and hours and gigabytes for publishing and playing.
 */
package manager;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.junit.Test;

public class WowzaLogAnalyzerTest {

	private static final String[] LOG = {
		"#Fields: date time tz x-event x-category c-client-id c-ip x-sname cs-stream-bytes sc-stream-bytes x-duration",
		"2022-04-01 10:00:00 UTC connect session 1001 203.0.113.5 - 0 0 0",
		"2022-04-01 10:00:00 UTC publish stream 1001 203.0.113.5 acme_live 0 0 0.5",
		"2022-04-01 10:10:00 UTC play stream 2001 198.51.100.7 acme_live 0 0 1.0",
		"2022-04-01 10:10:01 UTC play stream 2002 198.51.100.8 acme_live 0 0 2.0",
		"2022-04-01 11:10:00 UTC stop stream 2001 198.51.100.7 acme_live 0 1073741824 3601.0",
		"2022-04-01 11:40:00 UTC stop stream 2002 198.51.100.8 acme_live 0 536870912 5402.0",
		"2022-04-01 12:00:00 UTC unpublish stream 1001 203.0.113.5 acme_live 2147483648 0 7200.5",
		"2022-04-01 13:00:00 UTC publish stream 1002 203.0.113.6 bidco_main 0 0 0",
		"2022-04-01 13:00:10 UTC play stream 3001 192.0.2.9 bidco_main 0 0 10",
		"2022-04-01 13:30:10 UTC stop stream 3001 192.0.2.9 bidco_main 0 268435456 1810",
		"2022-04-01 13:30:20 UTC play stream 3002 192.0.2.9 bidco_main 0 0 1820",
		"2022-04-01 13:57:00 UTC stop stream 3002 192.0.2.9 bidco_main 0 268435456 3420",
		"2022-04-01 14:00:00 UTC unpublish stream 1002 203.0.113.6 bidco_main 1073741824 0 3600",
		"2022-04-01 15:00:00 UTC publish stream 1003 203.0.113.7 farmco_live 0 0 7200",
		"2022-04-01 15:00:01 UTC play stream 4001 192.0.2.10 farmco_live 0 0 1",
		"2022-04-01 16:00:00 UTC unpublish stream 1003 203.0.113.7 farmco_live 1073741824 0 10800",
		"2022-04-01 18:00:00 UTC stop stream 4001 192.0.2.10 farmco_live 0 268435456 14401",
	};

	@Test
	public void aLogWithThreeStreamsGivesTheCsvPerStream() throws Exception {
		File log = File.createTempFile("wowza", ".log");
		File csv = new File(log.getPath() + ".csv");
		log.deleteOnExit();
		csv.deleteOnExit();
		FileWriter writer = new FileWriter(log);
		for (int i = 0; i < LOG.length; i++)
			writer.write(LOG[i].replace(' ', '\t').replaceFirst("#Fields:\t", "#Fields: ") + "\n");
		writer.close();

		WowzaLogAnalyzer.main(new String[] { log.getPath() });

		BufferedReader reader = new BufferedReader(new FileReader(csv));
		// The empty quoted header columns match the empty cells between groups in each row.
		assertEquals("\"Stream Name\",\"\",\"Max Simul Sessions\",\"Max Sessions\",\"Total Sessions\",\"Unique Clients\",\"\",\"Publish Hours\",\"Publish GB\",\"\",\"Play Hours\",\"Play GB\"", reader.readLine());
		// Publish GB 2.0 is 2147483648 bytes divided by 2^30, and play GB 1.5 is 1073741824 plus
		// 536870912 bytes; the two plays overlap, giving 2 simultaneous sessions.
		assertEquals("\"acme_live\",,2,2,2,2,,2,2.0,,3,1.5", reader.readLine());
		assertEquals("\"bidco_main\",,1,1,2,1,,1,1.0,,1,0.5", reader.readLine());
		// the viewer who stopped two hours after the unpublish played one hour, as long as it was published
		assertEquals("\"farmco_live\",,1,1,1,1,,1,1.0,,1,0.25", reader.readLine());
		// Null confirms there is no row beyond the three streams.
		assertEquals(null, reader.readLine());
		reader.close();
	}
}
