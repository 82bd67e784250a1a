/*
 * Template for running one external command: a subclass sets command in prepare(), execute() runs
 * it, gathers stdout and stderr lines, then passes both lists to parseResult. If prepare leaves
 * command null, or any step throws, the returned ShellResult keeps empty lists and a null result,
 * since exceptions are only printed. Each stored line ends with "\n", added back after
 * BufferedReader strips it.
 */
package com.base.health.plugin.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class ShellTask<T extends ShellResultBase> {
    protected String command;

    /**
     * Must assign command; execute() reads it immediately after this call.
     */
    public abstract void prepare();

    public abstract T parseResult(List<String> successLines, List<String> errorLines);

    public ShellResult<T> execute() {
        ShellResult<T> result = new ShellResult<>();

        prepare();
        if (command == null)
            return result;
        try {
            // exec(String) splits the command on whitespace, so quoted arguments are not kept
            // together.
            Process process = Runtime.getRuntime().exec(command);
            if (process == null)
                return result;

            // Stderr is read on its own thread while stdout is read here, so a process that fills
            // one pipe while the other is still open cannot block both sides.
            final InputStream errorStream = process.getErrorStream();
            final List<String> errorLines = new ArrayList<>();
            Thread errorReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    errorLines.addAll(readLines(errorStream));
                }
            });
            errorReader.start();
            List<String> successLines = readLines(process.getInputStream());
            // Waiting here makes errorLines complete before parsing; without the join the parser
            // could see a partly filled list.
            errorReader.join();
            T parsed = parseResult(successLines, errorLines);
            // Runs after both streams reached end of file, so a process that already exited is
            // left alone and only a running one is destroyed.
            destroyProcess(process);

            result.setErrorLines(errorLines);
            result.setSuccessLines(successLines);
            result.setResult(parsed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // Destroys the process only if it has not exited yet
    private void destroyProcess(Process p) {
        if (p == null)
            return;

        try {
            // exitValue throws IllegalThreadStateException while the process still runs, which is
            // how a live process is detected.
            p.exitValue();
        } catch (IllegalThreadStateException itse) {
            p.destroy();
        }
    }

    private List<String> readLines(InputStream inputStream) {
        List<String> stringList = new ArrayList<>();
        if (inputStream == null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stringList;
        }

        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;

        try {
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);

            String line = "";
            try {
                while ((line = reader.readLine()) != null) {
                    // Example: output "a\nb" yields the list ["a\n", "b\n"].
                    stringList.add(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStreamReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringList;
    }
}
