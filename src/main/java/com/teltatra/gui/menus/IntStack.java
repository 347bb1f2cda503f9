/*
 * Fixed-capacity stack of ints that uses -1 both to mark empty slots and as the result of pop or
 * peek on an empty stack.
 */
package com.teltatra.gui.menus;

public class IntStack
{
    public int[] data;
    public int size;

    public static IntStack create( int initialDepth )
    {
        return new IntStack().init( initialDepth );
    }
    
    public final IntStack init( int initialDepth )
    {
        data = new int[ initialDepth ];
        clear();
        return this;
    }
    
    public final void clear()
    {
        for ( int i = 0; i < data.length; ++i )
        {
            data[ i ] = -1;
        }
        size = 0;
    }
    
    /**
     * Does not grow: size must be below data.length, or the write throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void push( int item )
    {
        data[ size ] = item;
        size++;
    }
    
    public final int pop()
    {
        int result = -1;
        if ( size >= 1 )
        {
            result = data[ size - 1 ] ;
            data[ size - 1 ] = -1;
            size--;
        }
        
        return result;
    }

    public final int peek()
    {
        if ( size < 1 ) return -1;
        return data[ size - 1 ];
    }
    
    /**
     * Bottom entry, or -1 when nothing was pushed since clear; for example push 3 then push 5
     * gives first 3 and peek 5.
     */
    public final int first()
    {
        return data[ 0 ];
    }
}
