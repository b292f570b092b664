     C                   EVAL      *INLR = *ON
