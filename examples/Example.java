import com.eldanex.common.xsscleaner.XssCleaner;

/**
 * Cleans one string with an XssCleaner built from the xss config file given as the first argument.
 */
public class Example
{
	public static void main(String[] args)
	{
		XssCleaner cleaner = new XssCleaner(args[0]);
		String text = args.length > 1 ? args[1]
				: "<b>Hello</b> <i>world</i><script>alert('x')</script> <a href=\"https://example.org\" onclick=\"steal()\">link</a> <u>plain</u>";
		System.out.println(cleaner.clean(text));
	}
}
