/*
 * Stand-in for a planning client and for the log player (player.jar), neither of which is part
 * of the project. Run as: java stubs/ReplayClient.java FILE
 * It reads the level that the server sends (up to the first empty line), then sends each line of
 * FILE that starts with '[' (what follows a ';' left off, as in a competition log), and after
 * each reads lines up to the percept line. It ends when the file is done.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

public class ReplayClient {

	public static void main(String[] args) throws IOException {
		BufferedReader server = new BufferedReader(new InputStreamReader(System.in));
		String line = server.readLine();
		while (line != null && !line.isEmpty())
			line = server.readLine();

		for (String action : Files.readAllLines(Path.of(args[0]))) {
			if (!action.startsWith("["))
				continue;
			if (action.contains(";"))
				action = action.substring(0, action.indexOf(';'));
			System.out.println(action);
			System.out.flush();
			do {
				line = server.readLine();
			} while (line != null && !line.startsWith("["));
			if (line == null)
				return;
		}
	}
}
