/*
 * Runs an external command and returns its exit value, captured stdout and stderr, and a timeout
 * flag in a ProcessResult. execCommand starts the process, retrying if asked, submits one
 * ProcessThread per output stream to the shared processExecutor, waits on both, then destroys the
 * process tree and closes the readers. Each ProcessThread polls its reader until data is ready and
 * then hands off to readFromStream, which collects lines until the stream ends and the process
 * exits. setProcessThreadPoolSize must be called first; without a pool, submission fails and the
 * result carries exit value -1.
 */
package com.eldanex.common.lang;

import com.eldanex.common.SystemProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessUtils 
{
	private static final Log log = LogFactory.getLog(ProcessUtils.class);

	/**
	 * Names refused by validateCommandParams, compared with the first command element after
	 * trimming and ignoring case.
	 */
	private static final String[] invalidExecutables = {"rm", "remove", "del", "erase", "delete", 
		"deltree", "delprof", "rd", "rmdir"};
	
	private ProcessUtils() 
	{
	}
	
	/**
	 * Shared by all execCommand calls; stays null until setProcessThreadPoolSize creates it.
	 */
	private static ExecutorService processExecutor=null;
	
	public static void setProcessThreadPoolSize(int threadPoolSize)
	{
		// Only the first call creates the pool; later calls, whatever their size, leave it
		// unchanged.
		if(processExecutor==null)
		{
		
			processExecutor=Executors.newFixedThreadPool(threadPoolSize);
		}
	}
	public static ExecutorService getProcessExecutor()
	{
		return processExecutor;
	}
	
	public static ProcessResult execCommand(String [] command, final File workingDir, final boolean captureStdout, 
			final boolean captureStderr, final long timeoutInMilliseconds,final int max_Buffer_Size) throws IOException {
		return execCommand(command, workingDir, captureStdout, captureStderr, timeoutInMilliseconds, max_Buffer_Size, 0, 0);
	}
	
	public static ProcessResult execCommand(String [] command, File workingDir, final boolean captureStdout, 
			final boolean captureStderr, final long timeoutInMilliseconds, final int max_Buffer_Size, final int retryCount, final int retryInterval)
		throws IOException {
		if(log.isTraceEnabled())
			log.trace(">>execCommand()");
		boolean info = log.isInfoEnabled();
		if(info)
			logProcessInfo(command, workingDir, captureStdout, captureStderr, timeoutInMilliseconds);
		Process process = null;
		
		ProcessResult result = new ProcessResult();
		StringBuilder stdoutBuilder = new StringBuilder(256);
		StringBuilder stderrBuilder = new StringBuilder(256);
		BufferedReader stdoutReader = null;
		BufferedReader stderrReader = null;
		// When the first element contains "spicer" in any case, the given workingDir is replaced
		// by the Spicer directory under SystemProperty.getTeamsHome().
		if(command.length>0 && command[0]!=null && command[0].toLowerCase().contains("spicer"))
		{  
			String spicerDir = SystemProperty.getTeamsHome()+"/Spicer";
			workingDir =  new File(spicerDir);	
		}
		try 
		{
			boolean isValid=validateCommandParams(command);
			if(!isValid)
			{
				log.error("Validation is failed while executing following command : "+command[0]);
				// This return leaves exit value 0 and both contents null, since the capture
				// setters below are never reached.
				return result;
			}
			
			boolean isPipeUsed=false;
			// All elements are joined with trailing spaces into one shell string, e.g. {"ls",
			// "-l", "|", "wc"} becomes "ls -l | wc " run by /bin/sh -c; it replaces command only
			// when an element contains "|", as exec with an array does not interpret pipes.
			String[] cmdArray = new String[3];
			if(SystemProperty.isUnixEnv())
			{
				//** Only for Unix and Mac
				cmdArray[0] = "/bin/sh";
				cmdArray[1] = "-c";
			}
			else
			{
				//** Only for windows
				cmdArray[0] = "cmd";
				cmdArray[1] = "/c";
			}
			
			cmdArray[2] = "";
			//** common code
			
			for (String str : command) 
			{
				cmdArray[2] = cmdArray[2] + str + " ";
				if (str.contains("|")) 
				{
					isPipeUsed=true;
				}
			}
			
			if(isPipeUsed)
			{
				command=cmdArray;
			}
			
			try 
			{
				process = Runtime.getRuntime().exec(command, null, workingDir);
			}
			catch (IOException ioe) {
				if (retryCount <= 0)
					throw ioe;
				
				// i is incremented in the condition, so it runs from 1 to retryCount with a sleep
				// of retryInterval seconds before each try; e.g. retryCount 3 and interval 2 gives
				// up to three tries 2000 ms apart, and the last failure is rethrown.
				for (int i = 0; i++ < retryCount;) {
					log.info("Retrying commond process and Retry count: " + i);
					try {
						Thread.sleep(retryInterval * 1000);
					}
					catch (InterruptedException ie) {
						log.error("Retry thread interrupted");
						// Retrying stops, and the caller's thread keeps its interrupt.
						Thread.currentThread().interrupt();
						throw ioe;
					}
					
					try {
						process = Runtime.getRuntime().exec(command, null, workingDir);
						break;
					}
					catch (IOException ex) {
						if (i == retryCount) {
							log.info("Maximum retries has been reached. Retry count - " + retryCount);
							throw ex;
						}
					}
				}
			}
			
			
			log.info("Process started.");
			if(process!=null)
			{
				stdoutReader = new BufferedReader(new InputStreamReader(process.getInputStream(),"UTF-8"));
				stderrReader = new BufferedReader(new InputStreamReader(process.getErrorStream(),"UTF-8"));
			}
			
			// Both readers and the timeout check in the catch below measure elapsed time from this
			// single start.
			final long startTime = System.currentTimeMillis();
			ProcessThread stdoutThread=new ProcessThread(captureStdout,stdoutBuilder,stdoutReader,startTime,timeoutInMilliseconds,max_Buffer_Size,process);
			ProcessThread stderrThread=new ProcessThread(captureStderr,stderrBuilder,stderrReader,startTime,timeoutInMilliseconds,max_Buffer_Size,process);
			try
			{
				// Draining stdout and stderr concurrently keeps a process that fills one pipe from
				// stalling while the other is read.
				Future<Void> outputFuture=processExecutor.submit(stdoutThread );
				Future<Void> errorFuture=processExecutor.submit(stderrThread );
				// With a timeout the wait is bounded too, since a reader can block on a silent process.
				long waitMillis = timeoutInMilliseconds != 0 ? timeoutInMilliseconds : Long.MAX_VALUE;
				// Each get may wait the full timeout, so with timeoutInMilliseconds 5000 the two
				// waits together can last up to about 10000 ms.
				outputFuture.get(waitMillis, TimeUnit.MILLISECONDS);
				errorFuture.get(waitMillis, TimeUnit.MILLISECONDS);
				// exitValue throws IllegalThreadStateException while the process still runs, e.g.
				// after a reader stopped at the timeout; the catch below then records -1.
				result.setExitValue(process.exitValue());
				
				
			}
			catch(Exception ie)
			{
				log.warn("An error occured during the process execution");
				result.setExitValue(-1);
				// E.g. with timeout 1000 and a process still running at 3000 ms, the readers stop
				// near 1000 ms, exitValue throws and elapsed time exceeds 1000, so the flag is
				// true.
				result.setTimeoutOccurred(ie instanceof TimeoutException
						|| timeoutInMilliseconds != 0 && System.currentTimeMillis() - startTime > timeoutInMilliseconds);
			}
			
		}
		finally
		{
			// A process that is still running is ended, with any children it started, before the
			// readers are closed, so a reader blocked on their output returns and frees its reader.
			if(process != null) {
				try {
					// This also runs after normal completion; destroying a process that has
					// already exited has no effect.
					process.descendants().forEach(ProcessHandle::destroy);
					process.destroy();
				}
				catch (Throwable t) {
					log.warn("Unable to destroy process: " + t);
				}
			}
			IOUtils.closeQuietly(stdoutReader);
			IOUtils.closeQuietly(stderrReader);
		}
		
		if(log.isDebugEnabled() && stdoutBuilder.length() > 0)
			log.debug("STDOUT: " + stdoutBuilder.toString());
		if(log.isDebugEnabled() && stderrBuilder.length() > 0)
			log.debug("STDERR: " + stderrBuilder.toString());
		
		if(info)
			log.info("Process completed with exit value " + result.getExitValue());

		if (captureStdout)
			result.setStandardOutContents(stdoutBuilder.toString());
		if(captureStderr)
			result.setStandardErrContents(stderrBuilder.toString());
			
		if(log.isTraceEnabled())
			log.trace("<<execCommand()");
		return result;
	}
	
	
	private static void logProcessInfo(String[] command,
			File workingDir, boolean captureStdout,
			boolean captureStderr, long timeoutInMilliseconds) 
	{
		StringBuilder buf = new StringBuilder(300);
		
		buf.append("Executing command:");
		for (int i = 0; i < command.length; i++)
			buf.append(' ').append(command[i]);
		log.info(buf.toString());
		
		if(workingDir != null)
			log.info("Working dir: " + workingDir.getAbsolutePath());
		log.info("Timeout: " + timeoutInMilliseconds);
		log.info("Capturing STDOUT? " + captureStdout + "; STDERR? " + captureStderr);
	}


	/**
	 * Reads lines until end of stream, then polls every 50 ms until the process exits, returning
	 * whether the truncation warning was logged. The timeout is checked only when a line arrives
	 * or between polls, since readLine blocks. Each captured line gets a leading "\n", so captured
	 * output starts with a newline.
	 */
	private static boolean readFromStream(boolean captureOutput, StringBuilder outputBuilder, BufferedReader streamReader, long startTime, long timeout, boolean hasBeenWarned, int max_Buffer_Size, Process process) throws IOException, InterruptedException
	{
		boolean debug = log.isDebugEnabled();
	
		String line = null;
		
		while (true)
		{
			while ((line = streamReader.readLine()) != null)
			{
				if (timeout != 0L && System.currentTimeMillis() - startTime > timeout) 
				{
					log.info("Process exceeded timeout");
					throw new InterruptedException("A timeout occurred while reading process output");
				}
				if(debug)
					log.debug("Read output line " + line);
				
				if(captureOutput)
				{
					// A full builder is emptied entirely rather than trimmed, so only output since
					// the last reset remains; e.g. with limit 10 and "\nabc\ndefgh" held, the next
					// line clears it before being appended.
					if(outputBuilder.length() >= max_Buffer_Size)
					{
						outputBuilder.delete(0, outputBuilder.length());
						if(!hasBeenWarned)
						{
							hasBeenWarned = true;
							log.warn("Output from process exceeds maximum buffer size. Truncating output");
						}
					}
					outputBuilder.append("\n").append(line);
				}
				if(debug)
					log.debug("Next line ready? " + streamReader.ready());
			}
			
			// Keep reading until the process has exited, waiting between checks and no longer
			// than the timeout
			try
			{
				// exitValue throws while the process runs; the catch then checks the timeout and
				// sleeps 50 ms before reading again.
				process.exitValue();
				return hasBeenWarned;
			}
			catch (Exception e)
			{
				if (timeout != 0L && System.currentTimeMillis() - startTime > timeout)
					throw new InterruptedException("A timeout occurred while waiting for the process to exit");
				Thread.sleep(50);
			}
		}
	}


	
	public static ProcessResult execCommand(String [] command, File workingDir, long timeoutInMilliseconds, int max_Buffer_Size) throws IOException
	{
		return execCommand(command, workingDir, false, false, timeoutInMilliseconds,max_Buffer_Size);
	}


	/**
	 * Only command[0] is compared; an empty array passes.
	 */
	private static boolean validateCommandParams(String[] commands) 
	{	
		// Check for each command - Executable to deal with
		if(commands.length>0)
		{
			for(int i=0; i<invalidExecutables.length; i++)
			{
				if(commands[0].trim().equalsIgnoreCase(invalidExecutables[i].trim()))
				{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Drains one output stream; call returns null whether it finished, timed out or hit an IO
	 * error, so its Future completes normally in each of those cases.
	 */
	private static class ProcessThread implements Callable<Void>
	{
		boolean captureOutput;
		StringBuilder stringBuilder;
		BufferedReader reader;
		long startTime;
		long timeoutInMilliseconds;
		int maxBufferSize;
		Process process;
		public ProcessThread(boolean captureOutput,StringBuilder stringBuilder,BufferedReader reader,long startTime,long  timeoutInMilliseconds,int maxBufferSize,Process process )
		{
			this.captureOutput=captureOutput;
			this.stringBuilder=stringBuilder;
			this.startTime=startTime;
			this.timeoutInMilliseconds=timeoutInMilliseconds;
			this.maxBufferSize=maxBufferSize;
			this.reader=reader;
			this.process=process;
		}
		@Override
		public Void call() 
		{
			try
			{
				while(true)
				{
					// ready() avoids a blocking readLine before any output exists; once data
					// appears, readFromStream takes over until end of stream and exit.
					if(reader.ready())
					{
						log.debug("Reading from stream...");
						ProcessUtils.readFromStream(captureOutput, stringBuilder, reader, startTime, timeoutInMilliseconds,false,maxBufferSize,process);
						break;
					}
					else 
					{
						try
						{
							process.exitValue();
							break;
						}
						catch(Exception e)
						{
						}
						try
						{
							log.debug("Waiting for process to complete...");
							Thread.sleep(50);
							log.debug("Continuing processing...");
						}
						catch(InterruptedException ie)
						{
							
							// The interrupt is only logged and the interrupt flag stays cleared,
							// so polling continues.
							log.warn("Thread interrupted while sleeping: " + ie);
						}
						// If timeout specified, check against elapsed time
						if(timeoutInMilliseconds != 0 && System.currentTimeMillis() - startTime > timeoutInMilliseconds)
						{
							log.warn("Process exceeded timeout");
							break;
						}
					}
				}
			}
			catch(IOException e)
			{
				// The IO error ends this task after logging; the caller sees its Future complete
				// normally.
				log.warn("An IO error occured " + e);
			}
			catch(InterruptedException e)
			{
				// If we are interrupted then stop reading
				log.warn("Thread interrupted while sleeping: " + e);
				
			}
			return null;
		}
	}
}
