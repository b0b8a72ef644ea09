package com.eldanex.common.lang;

public class ProcessResult
{
	private String _standardOutContents;
	private String _standardErrContents;
	private int _exitValue;
	private boolean _timeoutOccurred = false;
	
	/**
	 * Returns - The Stderr Contents.
	 */
	public String getStandardErrContents()
	{
		return _standardErrContents;
	}
	
	/**
	 * Sets - The Stderr Contents.
	 * @param errorStreamContents The Stderr Contents.
	 */
	public void setStandardErrContents(String errorStreamContents)
	{
		_standardErrContents = errorStreamContents;
	}
	
	/**
	 * Returns - The Exit Value.
	 */
	public int getExitValue()
	{
		return _exitValue;
	}
	
	/**
	 * Sets - The Exit Value.
	 * @param exitResultCode Result code.
	 */
	public void setExitValue(int exitResultCode)
	{
		_exitValue = exitResultCode;
	}
	
	/**
	 * Returns - The Stdout Contents.
	 */
	public String getStandardOutContents()
	{
		return _standardOutContents;
	}
	
	/**
	 * Sets - The Stdout Contents.
	 * @param outputStreamContents The Stdout Contents.
	 */
	public void setStandardOutContents(String outputStreamContents)
	{
		_standardOutContents = outputStreamContents;
	}
	
	
	/**
	 * Get value of _timeoutOccurred
	 * @return value of _timeoutOccurred 
	 */
	public boolean isTimeoutOccurred() {
		return _timeoutOccurred;
	}
	
	/**
	 * Set value of _timeoutOccurred
	 */
	public void setTimeoutOccurred(boolean timeoutOccurred) {
		this._timeoutOccurred = timeoutOccurred;
	}

}
