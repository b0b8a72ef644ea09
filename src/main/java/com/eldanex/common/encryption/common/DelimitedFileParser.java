package com.eldanex.common.encryption.common;

import java.io.IOException;

/**Class for reading in flat files.
 */
public class DelimitedFileParser extends FileRead
{
    /**
    * Method DelimitedFileParser.
    * @param p_fileLoc
    * 				-- Location of the file to be processed
    * @throws IOException
    */
   public DelimitedFileParser(String p_fileLoc) throws IOException
   {
       super(p_fileLoc);

   }

   /**
    * Function readFile reads the entire file into a string buffer.
    * If p_encrypt is true then add a newline after each line.
    */
   public String readFile(boolean p_encrypt) throws IOException
   {
       String l_line = null;
       // Lines are appended as readLn returns them. A newline follows each line only when
       // p_encrypt is true, so line breaks survive encryption; with false the lines are joined
       // with no separator.
       StringBuffer l_strBuffer = new StringBuffer(1024);
       try
       {
           while ((l_line = super.readLn()) != null)
           {
               l_strBuffer.append(l_line);
               if (p_encrypt)
                   l_strBuffer.append("\n");
           }
       }

       finally
       {
           // The file is closed even when reading throws.
           super.CloseBufferOrFile();
       }
       return l_strBuffer.toString();
   }
}
