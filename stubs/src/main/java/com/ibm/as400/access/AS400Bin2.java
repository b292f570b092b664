/* Stand-in for the IBM i toolbox class AS400Bin2: a host binary integer type (declared by the project, never converted with). */
package com.ibm.as400.access;

public class AS400Bin2 {
}
