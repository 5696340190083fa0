// Stand-in for a renamed flow collector.
package h4;

public interface h
{
}
