/*
 * Parses the command line for one of four modes with jopt-simple. The constructor registers the
 * options its mode accepts, parses the arguments at once, and leaves through helpUser on an
 * unknown option or on -? / --help. The getters then read parsed values; those for required
 * options print help and exit when the option is missing, and the file getters exit when a path
 * does not exist. Short names change meaning by mode: -l is a level in Regular, a log in Player
 * and a comma-separated level list in Converter, and -j and -f differ likewise.
 */
package server.utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

public class Arguments extends OptionParser {

	private OptionSet options;
	private final Type type;

	public enum Type {
		Player, Competition, Regular, Converter
	}

	public Arguments(Type type, String[] args) {
		this.type = type;
		switch (type) {
		case Converter: {
			// Only this option keeps its spec, because its comma-separated files are read back as
			// a List<File> through multipath in getLevels.
			multipath = acceptsAll(Arrays.asList("l", "level")).withRequiredArg().ofType(File.class)
					.withValuesSeparatedBy(',').describedAs("path");
			acceptsAll(Arrays.asList("j", "threads"), "threads").withRequiredArg().ofType(Integer.class)
					.describedAs("integer").defaultsTo(1);
			acceptsAll(Arrays.asList("f", "fd-dir"), "Fast downward base directory").withRequiredArg()
					.ofType(String.class).describedAs("path");
			break;
		}
		case Competition: {
			acceptsAll(Arrays.asList("?", "help"), "Print help");
			acceptsAll(Arrays.asList("s", "send-level-type"),
					"Competition server sends FOSA|FOMA|POMA as first line");
			acceptsAll(Arrays.asList("d", "level-dir"), "Path to competition level directory").withRequiredArg()
					.ofType(String.class).describedAs("path");
			acceptsAll(Arrays.asList("c", "client"), "Command to execute planning client").withRequiredArg()
					.ofType(String.class).describedAs("command");
			break;
		}
		case Player: {
			acceptsAll(Arrays.asList("?", "help"), "Print help");
			acceptsAll(Arrays.asList("c", "client"), "Log player command").withRequiredArg().ofType(String.class)
					.describedAs("command").defaultsTo("java -jar player.jar");
			acceptsAll(Arrays.asList("l", "log"), "Path to log file").withRequiredArg().ofType(String.class)
					.describedAs("path");
			acceptsAll(Arrays.asList("j", "jointtime"), "Animation time per joint action").withRequiredArg()
					.ofType(Integer.class).describedAs("ms").defaultsTo(100);
			acceptsAll(Arrays.asList("f", "fpja"), "Frames per joint action").withRequiredArg().ofType(Integer.class)
					.describedAs("frames").defaultsTo(5);
			acceptsAll(Arrays.asList("p", "pause"), "Paused at startup");
			break;
		}
		case Regular: {
			acceptsAll(Arrays.asList("?", "help"), "Print help");
			acceptsAll(Arrays.asList("t", "timeout"), "Timeout. -1 = no timeout").withRequiredArg().ofType(Integer.class)
					.describedAs("s").defaultsTo(-1);
			acceptsAll(Arrays.asList("l", "level"), "Path to level file").withRequiredArg().ofType(String.class)
					.describedAs("path");
			acceptsAll(Arrays.asList("c", "client"), "Command to execute planning client").withRequiredArg()
					.ofType(String.class).describedAs("command");
			acceptsAll(Arrays.asList("g", "gui"), "Show level graphically");
			acceptsAll(Arrays.asList("j", "jointtime"), "Animation time per joint action. 0 = no animation")
					.withRequiredArg().ofType(Integer.class).describedAs("ms").defaultsTo(0);
			acceptsAll(Arrays.asList("f", "fpja"), "Frames per joint action").withRequiredArg().ofType(Integer.class)
					.describedAs("frames").defaultsTo(10);
			acceptsAll(Arrays.asList("p", "pause"), "Paused at startup");
			break;
		}
		}
		try {
			options = parse(args);
		} catch (OptionException e) {
			// helpUser ends with System.exit, so in the normal case construction does not continue
			// after a parse failure.
			helpUser("Unrecognized options/arguments on command line: " + e.getMessage() + "\n", -1);
		}
		if (options.has("?")) {
			// A help request prints the options and exits with status 0.
			helpUser("", 0);
		}
	}

	public void helpUser(String msg, int status) {
		try {
			String requiredOptions = "";

            // Adds a note of the options the mode needs; Converter gets none here because its
            // getters check their own options.
            if (this.type == Type.Regular) {
                requiredOptions += "(-c and -l must be provided)";
            }
            else if (this.type == Type.Player) {
                requiredOptions += "(-l must be provided)";
            }
            else if (this.type == Type.Competition) {
            	requiredOptions += "(-d and -c must be provided)";
            }

			System.err.println(msg + "Available options " + requiredOptions);
			printHelpOn(System.err);
			// Exits even for an ordinary help request; only an IOException from printHelpOn
			// returns to the caller.
			System.exit(status);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public File getLevelDir() {
		if (!options.has("d")) {
			helpUser("Required argument level directory not specified\n", -1);
		}
		// valueOf returns Object, and the cast matches the ofType(String) declaration of -d.
		File result = new File((String) options.valueOf("d"));
		if (!result.isDirectory()) {
			System.err.println("'" + result
					+ "' is not a directory. Please specify directory of competition levels. Cannot continue");
			System.exit(-1);
		}
		return result;
	}

	public File getLevel() {
		if (!options.has("l")) {
			helpUser("Required argument level path not specified\n", -1);
		}
		// Only existence is checked, so a directory given as -l passes here.
		File result = new File((String) options.valueOf("l"));
		if (!result.exists()) {
			System.err.println("The level file '" + result + "' does not exist. Cannot continue");
			System.exit(-1);
		}
		return result;
	}

	public File getLog() {
		if (!options.has("l")) {
			helpUser("Required argument log path not specified\n", -1);
		}
		// Reads the same -l option as getLevel; in Player mode it is declared as the path to a log
		// file.
		File result = new File((String) options.valueOf("l"));
		if (!result.exists()) {
			System.err.println("The log file '" + result + "' does not exist. Cannot continue");
			System.exit(-1);
		}
		return result;
	}

	public List<File> getLevels() {
		if (!options.has("l")) {
			helpUser("Required argument level path not specified\n", -1);
		}
		// Reads through multipath, which only the Converter branch of the constructor assigns; the
		// process exits at the first listed file that does not exist.
		List<File> result = options.valuesOf(multipath);
		for (File l : result) {
			if (!l.exists()) {
				System.err.println("The level file '" + l + "' does not exist. Cannot continue");
				System.exit(-1);
			}
		}
		return result;
	}

	private OptionSpec<File> multipath;

	public int getTimeout() {
		return (Integer) options.valueOf("t");
	}

	public String getClient() {
		// Only Regular and Competition demand -c; in Player mode a missing -c yields the default
		// command.
		if (type == Type.Regular || type == Type.Competition) {
			if (!options.has("c")) {
				helpUser("Required option client not specified\n", -1);
			}
		}
		return (String) options.valueOf("c");
	}

	public boolean getUseGui() {
		return options.has("g");
	}

	public boolean getSendLevelType() {
		return options.has("s");
	}

	public int getTimeSlice() {
		// The per-joint-action animation time from -j; getThreads reads the same option, which
		// Converter mode declares as a thread count.
		return (Integer) options.valueOf("j");
	}

	public int getFpts() {
		// Frames per joint action from -f; in Converter mode -f is instead the base directory read
		// by getFastdownwardBasedir.
		return (Integer) options.valueOf("f");
	}

	public boolean getPaused() {
		return options.has("p");
	}

	public File getOutput() {
		return new File((String) options.valueOf("o"));
	}

	public File getFastdownwardBasedir() {
		// -f has no default in Converter mode, so its absence is caught here before the cast.
		if (!options.has("f")) {
			helpUser("Required argument fast downward base path not specified\n", -1);
		}
		return new File((String) options.valueOf("f"));
	}

	public int getThreads() {
		return (Integer) options.valueOf("j");
	}

}
